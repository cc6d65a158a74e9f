/*
 * Wraps another Network so that each request first applies the queue's thread priority and then,
 * when a RequestIntercepter is registered, is reported to it. Watched requests are keyed by URL
 * without query and business name, and get a start report and then one report of success, timeout,
 * HTTP-status failure or other failure, with elapsed milliseconds. Exceptions thrown by the start
 * and report callbacks are logged rather than propagated.
 */
package com.android.volley;

import android.os.SystemClock;

/**
 * The fork's network path: applies the queue's thread priority and reports each request to the
 * registered {@link RequestIntercepter} around the wrapped network.
 */
final class InterceptNetwork implements Network {
    private final Network mNetwork;
    private final RequestQueue mQueue;

    InterceptNetwork(Network network, RequestQueue queue) {
        mNetwork = network;
        mQueue = queue;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        mQueue.applyThreadPriority();
        RequestIntercepter intercepter = VolleySingleton.getIntercepter();
        // With no intercepter registered, the request passes straight through with no reachability
        // check or timing.
        if (intercepter == null) {
            return mNetwork.performRequest(request);
        }
        String urlKey = urlKey(request.getUrl());
        String bizName = request.getBizName();
        String requestId = request.getRequestUUID();
        // Stays false if isRequestOnIntercept throws, so that request gets no later reports,
        // though reachability is still checked.
        boolean watched = false;
        try {
            watched = intercepter.isRequestOnIntercept(urlKey, bizName);
            if (watched) {
                intercepter.networkOnStart(urlKey, bizName, requestId);
            }
        } catch (RuntimeException e) {
            VolleyLog.e(e, "RequestIntercepter failed");
        }
        long start = SystemClock.elapsedRealtime();
        try {
            // Fails fast before the wrapped network is called; the NoConnectionError is reported
            // and rethrown like any other failure.
            if (!intercepter.isNetworkReachable()) {
                throw new NoConnectionError();
            }
            NetworkResponse response = mNetwork.performRequest(request);
            if (watched) {
                report(intercepter, urlKey, bizName, requestId, start, null);
            }
            return response;
        } catch (VolleyError | RuntimeException e) {
            if (watched) {
                report(intercepter, urlKey, bizName, requestId, start, e);
            }
            throw e;
        }
    }

    private static void report(RequestIntercepter intercepter, String urlKey, String bizName,
            String requestId, long start, Exception error) {
        // Elapsed realtime is used so that wall-clock changes don't distort the duration.
        int duration = (int) (SystemClock.elapsedRealtime() - start);
        try {
            if (error == null) {
                intercepter.networkOnSuccess(urlKey, bizName, duration, requestId);
                return;
            }
            String msg = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
            NetworkResponse response = error instanceof VolleyError ? ((VolleyError) error).networkResponse : null;
            // A TimeoutError counts as a timeout even if it carries a response; other errors with
            // a response report their status code as text, such as "404".
            if (error instanceof TimeoutError) {
                intercepter.networkOnTimeoutFail(urlKey, bizName, requestId, duration, msg);
            } else if (response != null) {
                intercepter.networkOnCodeFail(urlKey, bizName, requestId,
                        String.valueOf(response.statusCode), duration, msg);
            } else {
                intercepter.networkOnFail(urlKey, bizName, requestId, duration, msg);
            }
        } catch (RuntimeException e) {
            VolleyLog.e(e, "RequestIntercepter failed");
        }
    }

    private static String urlKey(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
