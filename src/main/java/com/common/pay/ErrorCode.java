package com.common.pay;

/**
 * Client-side failure codes, given to ResultCallback.onFailed like a server code. The server
 * answers THIRD_SERVER_PAY_ERR when the store's own server could not be reached to verify.
 */
public enum ErrorCode {
    NET_ERR("-1", "network error"),
    SERVER_ERR("-2", "server error"),
    PAY_FAIL("-3", "pay failed"),
    THIRD_SERVER_PAY_ERR("3000", "store server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
