package com.common.pay;

/**
 * Base of every pay server answer: code "0000" is success, anything else comes with a message.
 */
public class NetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
