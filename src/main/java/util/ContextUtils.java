package util;

import android.content.Context;

import com.common.common.utils.DevicesUtils;

public class ContextUtils {

    /**
     * The device's Android ID, "" when it cannot be read.
     */
    public static String getDeviceKey(Context context) {
        return DevicesUtils.getAndroidId();
    }
}
