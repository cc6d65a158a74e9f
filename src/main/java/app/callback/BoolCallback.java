/*
 * Callback that delivers a single boolean value when a setting is toggled.
 */
package app.callback;

/**
 * 布尔回调接口 - 用于传递布尔值的回调
 */
public interface BoolCallback {
    void onToggle(boolean enabled);
}
