/*
 * Runs pay requests on a Handler with two retry styles. postDelay sends a request again after any
 * failure, waiting 60 s each time, until its retry budget is spent. postDelayQuery polls an
 * order's status: evaluateStatus spends one attempt for each answer that is still pending and
 * returns a code. DelayedQueryCallback turns that code into another poll, a success or a failure.
 * Each call owns one AtomicInteger counter, which all of its retries share.
 */
package com.common.pay;

import android.os.Handler;
import android.text.TextUtils;

import com.common.pay.bean.PayOrderInfoListOutV3;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求重试工具类
 */
public class PayRetryUtil {

    private PayRetryUtil() {
    }

    /**
     * Lazy holder idiom: the instance, and with it mainHandler, is created on the first
     * getInstance.
     */
    public static PayRetryUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final PayRetryUtil INSTANCE = new PayRetryUtil();
    }

    /**
     * new Handler() binds to the Looper of the thread that first loads the singleton, so the first
     * getInstance must come from a thread that has a Looper; every attempt and retry runs there.
     */
    final Handler mainHandler = new Handler();


    /**
     * 发送网络请求，失败时延迟重试
     *
     * @param params      入参
     * @param baseUrl     域名
     * @param router      API
     * @param type        返回参数类型
     * @param encrypt     支付加密版本信息
     * @param price       价格
     * @param delayTimes  重试次数
     * @param callback    请求结果回调
     * @param <T>
     */
    public <T extends NetResultBean> void postDelay(final Object params, final String baseUrl, final String router, final Type type, final String encrypt, final String price, final int delayTimes, final ResultCallback<T> callback) {
        logDelay("COMRetryNetUtil---postDelay---start---baseUrl:" + baseUrl + ", action:" + router + ", delayTimes:" + delayTimes);
        Runnable command = new Runnable() {
            // This is a budget of retries, not of attempts: delayTimes 2 allows 3 requests in
            // total.
            final AtomicInteger mRemaining = new AtomicInteger(delayTimes);

            // Holds this anonymous Runnable so the nested callback can post it again; inside that
            // callback, 'this' would be the callback.
            final Runnable[] retryRef = new Runnable[]{this};

            @Override
            public void run() {
                PayContext.postWithEdition(params, baseUrl, router, type, encrypt, price, new ResultCallback<T>() {
                    @Override
                    public void onSuccess(T t) {
                        logDelay("COMRetryNetUtil---postDelay---success---baseUrl:" + baseUrl + ", action:" + router);
                        if (null != callback) {
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        // Example with delayTimes 1: the first failure gives 0 and a retry; the
                        // second gives -1, and that last code reaches the caller.
                        int remaining = mRemaining.decrementAndGet();
                        logDelay("COMRetryNetUtil---postDelay---onFailed---code:" + code + ", errorMsg:" + errorMsg + ", attemptsLeft:" + remaining);
                        if (remaining >= 0) {
                            // 6 * 10000 is 60000 ms, one minute between attempts.
                            mainHandler.postDelayed(retryRef[0], 6 * 10000);
                        } else if (null != callback) {
                            callback.onFailed(code, errorMsg);
                        }
                    }
                });
            }
        };
        // Even the first attempt goes through the handler, so postDelay returns before any request
        // is sent.
        mainHandler.post(command);
    }


    /**
     * 发送网络请求并轮询
     *
     * @param params 入参
     * @param baseUrl 域名
     * @param router API
     * @param type 返回参数类型
     * @param encrypt 支付加密版本信息
     * @param price 价格
     * @param delayTimes 轮询次数
     * @param callback 支付结果回调
     * @param <T>
     */
    public <T extends NetResultBean> void postDelayQuery(final Object params, final String baseUrl, final String router, final Type type, final String encrypt, final String price, int delayTimes, final ResultCallback<T> callback) {

        logDelay("COMRetryNetUtil---postDelayQuery---start---baseUrl:" + baseUrl + ",action:" + router + ",delayTimes:" + delayTimes);

        // Counts pending answers, not network failures; network errors are never retried on this
        // path.
        final AtomicInteger mRemaining = new AtomicInteger(delayTimes);
        final Runnable[] rn = new Runnable[1];
        Runnable command = new DelayedQueryTask(this, params, baseUrl, router, type, encrypt, price, delayTimes, mRemaining, callback, rn);
        // The array is filled after construction because the task must hold a reference to itself
        // to reschedule.
        rn[0] = command;
        mainHandler.post(command);
    }

    /**
     * 根据支付结果生成相应code
     *
     * @param netBean         返回参数bean
     * @param attemptsLeft    剩余轮询次数
     * @param <T>             返回参数类型
     * @return 轮询状态码
     */
    final <T extends NetResultBean> String evaluateStatus(T netBean, AtomicInteger attemptsLeft) {

        // Returns "-100" to poll again, "-101" for an empty answer, "-102" when attempts run out
        // while still pending, and "0" when finished; any other bean type counts as finished.
        if (netBean instanceof PayQryStatusOut) {
            PayQryStatusOut qryStatusOut = (PayQryStatusOut) netBean;
            List<PayQryStatus> result = qryStatusOut.getResult();
            // An empty result list returns "-101" without spending an attempt.
            if (result == null || result.isEmpty()) {
                return "-101";
            }
            PayQryStatus dataDTO = result.get(0);
            String platStatus = dataDTO.getPlatStatus();
            String payStatus = dataDTO.getClientStatus();
            String payStatus2 = dataDTO.getClientPayStatus();
            String remark = "platStatus: " + platStatus
                    + ", payStatus: " + payStatus
                    + ", clientPayStatus: " + payStatus2;
            // Every poll is reported to statistics, whether pending or not.
            PayStatisticUtil.getInstance().queryPayStatusEvent(dataDTO.getProdId(), dataDTO.getOrderNo(), remark);
            // Only platStatus "1" ends the poll; the two client status fields are only logged.
            if (!TextUtils.equals(platStatus, "1")) {
                int remaining = attemptsLeft.decrementAndGet();
                logDelay("COMRetryNetUtil---postDelayQuery---delayTime:" + remaining);
                return remaining >= 0 ? "-100" : "-102";
            }
        } else if (netBean instanceof PayOrderInfoListOutV3) {
            PayOrderInfoListOutV3 qryStatusOut = (PayOrderInfoListOutV3) netBean;
            List<PayOrderInfoListOutV3.DataDTO> orderList = qryStatusOut.getData();
            if (orderList == null || orderList.isEmpty()) {
                return "-101";
            }
            PayOrderInfoListOutV3.DataDTO dataDTO = orderList.get(0);
            long payStatus = dataDTO.getPayStatus();
            PayStatisticUtil.getInstance().queryPayStatusEvent(dataDTO.getProdId(), dataDTO.getOrderNo(), String.valueOf(payStatus));
            // Only payStatus 20 or 21 ends the poll; any other value spends an attempt.
            if (payStatus != 20 && payStatus != 21) {
                int remaining = attemptsLeft.decrementAndGet();
                logDelay("COMRetryNetUtil---postDelayQuery---delayTime:" + remaining);
                return remaining >= 0 ? "-100" : "-102";
            }
        }
        return "0";
    }


    static void logDelay(String format, Object... args) {
        // 无参数时不做格式化，避免消息中的 % 导致异常
        PayLog.logInfo("PayModule-Net", args == null || args.length == 0 ? format : String.format(format, args));
    }
}
