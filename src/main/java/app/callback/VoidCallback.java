package app.callback;

/**
 * 空回调接口 - 用于无参数无返回值的回调
 */
public interface VoidCallback {
    /**
     * 空回调方法
     */
    void onComplete();
}
