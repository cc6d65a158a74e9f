/*
 * Sends an order verification request and retries it after network-class failures. Each instance
 * keeps the request arguments and a single retryCount. Every scheduled retry therefore sends the
 * same request again and draws on the same budget. A code that is not retried, or a spent budget,
 * goes to the listener.
 */
package com.common.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.ErrorReporter;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 调用校验订单号接口，网络类错误时每6s重试
 * 网络可用时最多重试3次；网络不可用时弹出网络错误提示，最多重试10次
 */
public class VerifyOrderPoller {

    /**
     * Counts the retries this instance has scheduled across every call, online and offline alike;
     * nothing resets it.
     */
    private int retryCount = 0;
    /**
     * Bound to the main Looper, so retries run on the main thread whichever thread started the
     * poll.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String baseUrl;
    private String action;
    private Map<String, Object> params;
    private VerifyResultListener<PayVerifyOrderNoResponse> callback;

    /**
     * Saves the arguments first so scheduleRetry can send them again; each retry comes back
     * through here with the same values.
     */
    public void queryVerifyOrder(final String baseUrl, final String action, Map<String, Object> params, VerifyResultListener<PayVerifyOrderNoResponse> callback) {
        this.baseUrl = baseUrl;
        this.action = action;
        this.params = params;
        this.callback = callback;
        PayContext.post(params, baseUrl, action, new TypeToken<PayVerifyOrderNoResponse>() {}.getType(), new ResultCallback<PayVerifyOrderNoResponse>() {
            @Override
            public void onSuccess(PayVerifyOrderNoResponse resultBean) {
                if (null != resultBean) {
                    PayLog.logInfo("PayModule-IPayExperience", "request success---baseUrl:" + baseUrl + ",action:" + action + "retryCount:" + retryCount);
                    if(VerifyOrderPoller.this.callback != null){
                        VerifyOrderPoller.this.callback.onSuccess(resultBean);
                    }
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                PayLog.logInfo("PayModule-IPayExperience", "request fail--- code = " + code + ", errorMsg = " + errorMsg + "retryCount:" + retryCount);

                // Only NET_ERR and THIRD_SERVER_PAY_ERR are retried; every other code fails at
                // once.
                if (TextUtils.equals(ErrorCode.NET_ERR.code, code) || TextUtils.equals(ErrorCode.THIRD_SERVER_PAY_ERR.code, code)) {
                    if (NetworkUtils.getInstance().isConnected(AppContext.getApplication())) {
                        // With the network up, failures at counts 0, 1 and 2 schedule retries, and
                        // the fourth failure is reported.
                        if (retryCount < 3) {
                            scheduleRetry();
                        } else { // retryCount >= 3
                            if(VerifyOrderPoller.this.callback != null){
                                VerifyOrderPoller.this.callback.onFailed(code, errorMsg);
                            }
                        }
                    } else {
                        // The network error message appears on every offline failure, including
                        // the last one.
                        ErrorReporter.getInstance().showMessage(AppContext.getCurrentActivity(), AppContext.getApplication().getString(R.string.base_pay_network_error), true);
                        // The shared count means online retries use up part of the offline limit:
                        // after 2 online retries, 8 offline retries remain.
                        if (retryCount >= 10) {
                            if(VerifyOrderPoller.this.callback != null){
                                VerifyOrderPoller.this.callback.onFailed(code, errorMsg);
                            }
                        } else {
                            scheduleRetry();
                        }
                    }
                } else {
                    if(VerifyOrderPoller.this.callback != null){
                        VerifyOrderPoller.this.callback.onFailed(code, errorMsg);
                    }
                }
            }
        });
    }

    private void scheduleRetry() {
        // The count rises when a retry is scheduled, not when it runs, so the checks above see the
        // retries already queued.
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryVerifyOrder(baseUrl, action, params, callback);
            }
        }, 6000);
    }
}
