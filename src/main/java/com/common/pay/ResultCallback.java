/*
 * Reports one request's outcome: a typed result, or an error code and message.
 */
package com.common.pay;

public interface ResultCallback<T> {
    //请求成功
    void onSuccess(T t);
    //请求失败
    void onFailed(String code, String errorMsg);

}
