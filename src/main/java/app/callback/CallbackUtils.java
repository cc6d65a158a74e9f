/*
 * Static helper whose dismiss method takes a DismissCallback and performs no action.
 */
package app.callback;

/**
 * 回调工具类
 */
public final class CallbackUtils {

    public static void dismiss(DismissCallback callback) {

    }

}
