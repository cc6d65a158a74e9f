/*
 * Chooses the payment service from enabled, computed once at class load from the online parameter
 * enable_pay_api_v3, with the local enablePayApiV3 value (default 0) as the fallback. Only a
 * result of 1 selects PayApiV3.
 */
package pay.api;

import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.utils.CommonUtils;
import com.common.pay.DefaultPayApi;

import payment.PayApiV3;

import payservice.PayService;

public class PayApiConfig {
    public static boolean enabled = CommonUtils
            .toIntOrDefault(CommonConfigUtils.getOnlineConfigParams("enable_pay_api_v3"),
                    ConfigReader.readInt("enablePayApiV3", 0)) == 1;

    /**
     * Returns a new instance on each call; enabled is public and mutable, so changing it affects
     * later calls.
     */
    public static PayService getPayService() {
        PayService payApi1;
        if (enabled) {
            //enablePayApiV3 = true
            payApi1 = new PayApiV3();
        } else {
            payApi1 = new DefaultPayApi();
        }
        return payApi1;
    }
}
