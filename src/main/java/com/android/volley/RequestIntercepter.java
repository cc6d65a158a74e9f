package com.android.volley;

/**
 * Hooks of the fork's network path, registered with {@link VolleySingleton#registerIntercepter}.
 * urlKey is the request URL without its query; durationMs counts from networkOnStart.
 * The network* hooks are called (on the network thread) only for requests whose
 * {@link #isRequestOnIntercept} answers true.
 */
public interface RequestIntercepter {

    /** False fails every request at once with a {@link NoConnectionError}. */
    boolean isNetworkReachable();

    boolean isRequestOnIntercept(String urlKey, String bizName);

    void networkOnStart(String urlKey, String bizName, String requestId);

    void networkOnSuccess(String urlKey, String bizName, int durationMs, String requestId);

    /** No HTTP answer: no connection, network or other error. */
    void networkOnFail(String urlKey, String bizName, String requestId, int durationMs, String msg);

    /** The server answered with a failing HTTP status; logCode is that status. */
    void networkOnCodeFail(String urlKey, String bizName, String requestId, String logCode, int durationMs, String msg);

    void networkOnTimeoutFail(String urlKey, String bizName, String requestId, int durationMs, String msg);
}
