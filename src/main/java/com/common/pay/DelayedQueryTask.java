/*
 * Holds everything one status-query poll needs. Each time it runs, it sends that request through
 * PayContext.postWithEdition with a new DelayedQueryCallback, which decides whether to run it
 * again.
 */
package com.common.pay;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicInteger;

class DelayedQueryTask implements Runnable {
    final Object params;
    final String baseUrl;
    final String router;
    final Type type;
    final String encrypt;
    final String price;
    final int delayTimes;
    /**
     * The attempt counter is shared by every run of this task and decremented only by
     * evaluateStatus.
     */
    final AtomicInteger mRemaining;
    /**
     * This one-slot holder is filled with this task after construction, so the callback can post
     * the same Runnable again.
     */
    final Runnable[] rn;
    final ResultCallback callback;
    final PayRetryUtil payRetryUtil;

    DelayedQueryTask(PayRetryUtil payRetryUtil, Object params, String baseUrl, String router, Type type, String encrypt,
               String price, int delayTimes, AtomicInteger mRemaining, ResultCallback callback, Runnable[] rn) {
        this.payRetryUtil = payRetryUtil;
        this.params = params;
        this.baseUrl = baseUrl;
        this.router = router;
        this.type = type;
        this.encrypt = encrypt;
        this.price = price;
        this.delayTimes = delayTimes;
        this.mRemaining = mRemaining;
        this.callback = callback;
        this.rn = rn;

    }

    @Override
    public void run() {
        PayContext.postWithEdition(params, baseUrl, router, type, encrypt, price,
                new DelayedQueryCallback(this));
    }
}
