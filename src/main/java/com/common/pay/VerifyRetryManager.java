/*
 * Verifies an order through NetRequestFactory and retries NET_ERR failures after 6 s by way of a
 * Handler message. The remaining count travels inside each message, so every retry chain carries
 * its own budget and listener and the singleton keeps no per-call state. Offline, a retry is made
 * while any count remains; online, only while more than 7 remain. Every other error code fails at
 * once.
 */
package com.common.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.common.AppContext;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.ErrorReporter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class VerifyRetryManager {

    private static final VerifyRetryManager INSTANCE = new VerifyRetryManager();

    public static VerifyRetryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created on the first postDelayVerify and bound to that thread's Looper, so the first call
     * must come from a thread that has one; all later retries run on that thread.
     */
    private VerifyRetryHandler handler;

    private VerifyRetryManager() {
    }

    /**
     * delayTimes is what remains of the budget; each retry passes it on decreased by one.
     */
    public void postDelayVerify(final Object params, final String baseUrl, final String action, final Type type, final int delayTimes, final VerifyResultListener<PayVerifyOrderNoResponse> listener) {
        if (handler == null) {
            handler = new VerifyRetryHandler(INSTANCE);
        }
        PayLog.logInfo(PayContext.PAY_LOG_TAG_VERIFY_ORDER, "COMVerifyRetryNetUtil---postDelay---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes);
        NetRequestFactory.send(params, baseUrl, action, type, new ResultCallback<PayVerifyOrderNoResponse>() {
            @Override
            public void onSuccess(PayVerifyOrderNoResponse t) {
                PayLog.logInfo(PayContext.PAY_LOG_TAG_VERIFY_ORDER, "COMVerifyRetryNetUtil---postDelay---success---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes);
                if (null != listener) {
                    listener.onSuccess(t);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                PayLog.logInfo(PayContext.PAY_LOG_TAG_VERIFY_ORDER, "COMVerifyRetryNetUtil---postDelay---onFailed---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes + ",code:" + code +
                        ",errorMsg:" + errorMsg);
                // Only NET_ERR is retried; any other code goes straight to the listener.
                if (ErrorCode.NET_ERR.code.equals(code)) {
                    String currentNetType = NetworkUtils.getNetworkType(AppContext.getApplication());
                    if (currentNetType.equals("")) {
                        // 网络不可用，提示网络错误
                        ErrorReporter.getInstance().showMessage(AppContext.getCurrentActivity(), AppContext.getApplication().getString(R.string.base_pay_network_error), true);
                        // Offline example: delayTimes 2 retries with 1 and then 0, and the failure
                        // at 0 reaches the listener, so 2 retries in all.
                        if (delayTimes > 0) {
                            Message msg = Message.obtain();
                            // 2748 marks a retry message for VerifyRetryHandler, which ignores
                            // every other code.
                            msg.what = 2748;
                            // Type and listener cannot go in a Bundle, so they travel in msg.obj.
                            msg.obj = new Object[]{type, listener};
                            Bundle data = new Bundle();
                            // params must implement Serializable, or this cast throws
                            // ClassCastException inside the failure callback.
                            data.putSerializable("bean", (Serializable) params);
                            data.putString("baseUrl", baseUrl);
                            data.putString("action", action);
                            data.putInt("delayTimes", delayTimes - 1);
                            msg.setData(data);
                            handler.sendMessageDelayed(msg, 6000);
                        } else {
                            if (null != listener) {
                                listener.onFailed(code, errorMsg);
                            }
                        }
                    } else {
                        //网络可用时，剩余次数大于7才重试
                        if (delayTimes > 7) {
                            // Online example: delayTimes 10 retries with 9, 8 and 7, and the
                            // failure at 7 reaches the listener, so 3 retries; offline and online
                            // failures draw on the same count.
                            Message msg = Message.obtain();
                            msg.what = 2748;
                            msg.obj = new Object[]{type, listener};
                            Bundle data = new Bundle();
                            data.putSerializable("bean", (Serializable) params);
                            data.putString("baseUrl", baseUrl);
                            data.putString("action", action);
                            data.putInt("delayTimes", delayTimes - 1);
                            msg.setData(data);
                            handler.sendMessageDelayed(msg, 6000);
                        } else {
                            if (null != listener) {
                                listener.onFailed(code, errorMsg);
                            }
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(code, errorMsg);
                    }
                }
            }
        });
    }

    private static class VerifyRetryHandler extends Handler {
        /**
         * Weak reference to the manager; if it is cleared, the retry is dropped with only a log
         * line and the listener is never called.
         */
        private WeakReference<VerifyRetryManager> managerRef;

        public VerifyRetryHandler(VerifyRetryManager manager) {
            super();
            managerRef = new WeakReference<VerifyRetryManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            if (msg.what == 2748) {
                // Each retry carries its own caller's listener, so a later verification does not take its answer.
                Object[] typeAndListener = (Object[]) msg.obj;
                Type type = (Type) typeAndListener[0];
                Bundle bundle = msg.getData();
                Serializable beanSerializable = bundle.getSerializable("bean");
                String baseUrl = bundle.getString("baseUrl");
                String action = bundle.getString("action");
                // This count was already decreased when the message was built.
                int delayTimes = bundle.getInt("delayTimes");
                VerifyRetryManager instance = managerRef.get();
                if (instance == null) {
                    PayLog.logInfo(PayContext.PAY_LOG_TAG_VERIFY_ORDER, "COMVerifyRetryNetUtil---instance is null");
                    return;
                }
                // Re-enters the same method on the handler's thread, which may queue the next
                // retry.
                instance.postDelayVerify(beanSerializable, baseUrl, action, type, delayTimes,
                        (VerifyResultListener<PayVerifyOrderNoResponse>) typeAndListener[1]);
            }
        }
    }

}
