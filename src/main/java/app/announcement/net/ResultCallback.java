package app.announcement.net;

/**
 * 泛型回调接口，用于封装请求结果的成功/失败两种路径。
 */

public interface ResultCallback<T> {

    /**
     * 请求成功时调用，返回解析后的响应对象。
     * @param t 服务器响应被解析后的业务对象。
     */
    void onSuccess(T t);

    /**
     * 请求失败时调用，返回错误码及描述。
     * @param code 标识错误的编码。
     * @param msg  失败描述信息。
     */
    void onFailed(String code, String msg);
}
