package app.callback;

/**
 * 带刷新操作的关闭回调
 * 在 {@link DismissCallback} 基础上增加刷新回调
 */
public interface RefreshCallback extends DismissCallback {
    /**
     * Redeclared only; onNoUiMiss is still inherited and must be implemented.
     */
    @Override
    void onDisMiss();

    /**
     * 刷新操作回调
     */
    void onRefresh();
}
