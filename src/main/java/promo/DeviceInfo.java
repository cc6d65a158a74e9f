package promo;

import com.common.common.utils.DevicesUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers for promotion reports: the Android id first, the MAC address, then the
 * app's own generated device id.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getPrimaryId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getFallbackId() {
        return DevicesUtils.getDeviceId();
    }

    /** The Wi-Fi interface's hardware address ("aa:bb:..."); "" when it can't be read. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
