package app.callback;

/**
 * 关闭回调基础接口
 */
public interface DismissCallback {
    /**
     * 关闭时的回调
     */
    void onDisMiss();

    /**
     * 无界面关闭回调
     */
    void onNoUiMiss();
}
