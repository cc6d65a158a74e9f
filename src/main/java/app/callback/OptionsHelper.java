/*
 * Static helpers over SdkOptions; the void methods have empty bodies, withEnabled returns the
 * options it was given and isActive returns false for any input.
 */
package app.callback;

/**
 * 选项配置辅助工具
 */
public final class OptionsHelper {

    public static void applyOptions(SdkOptions options) {
    }

    public static void bindCallback(SdkOptions options, BoolCallback callback) {
    }

    public static SdkOptions withEnabled(SdkOptions options, boolean enabled) {
        return options;
    }

    public static boolean isActive(SdkOptions options) {
        return false;
    }

    public static void setEnabled(SdkOptions options, boolean enabled) {
    }

    public static void resetOptions(SdkOptions options) {

    }

    public static void setLimit(SdkOptions options, int limit) {
    }
}
