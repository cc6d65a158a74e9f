package app.callback;

import android.content.Context;

/**
 * 带上下文的关闭回调
 * 在 {@link DismissCallback} 基础上增加上下文回调方法
 */
public interface ContextCallback extends DismissCallback {
    /**
     * 准备操作回调
     */
    void onPrepare(Context context, String condition);

    /**
     * Redeclared only; onNoUiMiss is still inherited and must be implemented.
     */
    @Override
    void onDisMiss();
}
