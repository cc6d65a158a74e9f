/*
 * Contract for configurable SDK options: flags, mode, timeout, credentials, a BoolCallback,
 * start/stop/release lifecycle, readiness checks and two chainable with methods.
 */
package app.callback;

public interface SdkOptions {
    void setFlag(boolean enabled);

    boolean isEnabled();

    void reset();

    SdkOptions withAutoLogin(boolean autoLogin);

    void release();

    void setMode(int mode);

    void setCallback(BoolCallback callback);

    void setTimeout(int timeout);

    SdkOptions withSilent(boolean silent);

    void start();

    void stop();

    void setAccount(String account, String password);

    boolean isReady();
}
