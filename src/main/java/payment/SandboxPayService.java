package payment;

import com.common.pay.DefaultPayApi;

/**
 * The pay service of sandbox (test) purchases: the default one, whose requests go to the pay test
 * server while testEnv is set (PayApi.getServerUrl).
 */
public class SandboxPayService extends DefaultPayApi {
    /** Set in a test environment: then every pay request goes to the test server. */
    public static boolean testEnv = false;
}
