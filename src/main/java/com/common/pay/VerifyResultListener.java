/*
 * Receives the final verification outcome: a typed response, or an error code and message.
 */
package com.common.pay;

public interface VerifyResultListener <T>{

    public void onSuccess(T t);

    public void onFailed(String code, String errorMsg);
}
