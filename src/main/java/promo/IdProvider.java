package promo;

import com.common.common.utils.DevicesUtils;

/** The app's device id. */
public final class IdProvider {

    private IdProvider() {
    }

    public static String getDeviceId() {
        return DevicesUtils.getDeviceId();
    }
}
