package app.callback;

/**
 * 扩展的关闭回调接口
 * 在 {@link DismissCallback} 基础上增加更多操作回调
 */
public interface ExtendedDismissCallback extends DismissCallback {
    /**
     * 重试操作回调
     */
    void onRetry();

    /**
     * 确认操作回调
     */
    void onConfirm();

    /**
     * Redeclared only; implementers must still supply onNoUiMiss from DismissCallback.
     */
    @Override
    void onDisMiss();

    /**
     * 取消操作回调
     */
    void onCancel();
}
