package app.callback;

/**
 * 完成关闭回调
 * 带有完成操作的关闭回调接口
 * 继承 {@link DismissCallback}
 */
public interface DoneDismissCallback extends DismissCallback {
    /**
     * 完成操作回调
     */
    void onDone();

    /**
     * Redeclared only; onNoUiMiss is still inherited and must be implemented.
     */
    @Override
    void onDisMiss();
}
