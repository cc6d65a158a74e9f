package model;

/**
 * The common part of a server reply: a result code ("0" or "0000" means success) and a message.
 */
public class BaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
