package util;

import android.content.Context;
import android.provider.Settings;

public class ContextUtils {

    /**
     * The device's Android ID, "" when it cannot be read.
     */
    public static String getDeviceKey(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }
}
