package util;

import android.content.Context;
import android.os.Build;

import com.common.common.utils.DevicesUtils;

/**
 * The device values the APM puts in its events.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Total memory in bytes; 0 when it cannot be read. */
    public static long getTotalMemory(Context context) {
        return context == null ? 0 : DevicesUtils.getTotalMemory(context);
    }
}
