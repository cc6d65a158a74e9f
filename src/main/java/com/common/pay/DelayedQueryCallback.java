/*
 * Handles the answer to one poll of a delayed status query. It asks PayRetryUtil.evaluateStatus
 * how to read the result, then either posts the same task again on the main handler or ends with
 * success or failure on the task's callback.
 */
package com.common.pay;

class DelayedQueryCallback implements ResultCallback {

    final DelayedQueryTask task;

    DelayedQueryCallback(DelayedQueryTask task) {
        this.task = task;
    }

    public void onSuccess(NetResultBean bean) {
        PayRetryUtil.logDelay("COMRetryNetUtil---postDelayQuery---success---baseUrl:" + task.baseUrl + ",action:" + task.router + ",delayTimes:" + task.delayTimes);
        // evaluateStatus decrements the shared mRemaining while the order is still pending, so the
        // delay below is read after that decrement.
        String result = task.payRetryUtil.evaluateStatus(bean, task.mRemaining);
        switch (result) {
            case "-100":
                // The wait shrinks as attempts run out: with 2 left it is 2*2000+2000 = 6000 ms,
                // and with 0 left it is 2000 ms.
                task.payRetryUtil.mainHandler.postDelayed(task.rn[0],  task.mRemaining.get() * 2000L + 2000);
                break;
            case "-102":
                if (null != task.callback) {
                    task.callback.onFailed(ErrorCode.PAY_FAIL.code, ErrorCode.PAY_FAIL.msg);
                }
                break;
            case "-101":
                if (null != task.callback) {
                    task.callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                }
                break;
            default:
                if (null != task.callback) {
                    task.callback.onSuccess(bean);
                }
                break;
        }
    }

    @Override
    public void onFailed(String code, String errorMsg) {
        PayRetryUtil.logDelay("COMRetryNetUtil---postDelayQuery---onFailed---code:" + code + ",errorMsg:" + errorMsg);
        if (null != task.callback) {
            // Network failures are not retried on this path; they go straight to the caller.
            task.callback.onFailed(code, errorMsg);
        }
    }

    @Override
    public void onSuccess(Object o) {
        // Bridges the raw interface method to the typed overload; a value that is not a
        // NetResultBean throws ClassCastException.
        onSuccess((NetResultBean) o);
    }
}
