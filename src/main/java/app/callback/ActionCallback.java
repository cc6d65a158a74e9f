package app.callback;

/**
 * 带接受/拒绝操作的回调接口
 * 继承 {@link DismissCallback}
 */
public interface ActionCallback extends DismissCallback {
    /**
     * 接受操作回调
     */
    void onAccept();

    /**
     * 拒绝操作回调
     */
    void onReject();
}
