/*
 * Answers questions about the device's connection through ConnectivityManager, read from the
 * application context. The active-network lookup is shared, and any exception or missing service
 * counts as no connection. getNetworkType returns a lower-cased type name. isConnected and
 * isNetworkAvailable give the same answer, and isVpnConnected chooses an API by platform level.
 */
package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

/**
 * The device's network state.
 */
public class NetworkUtils {
    private static final NetworkUtils INSTANCE = new NetworkUtils();

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    private static NetworkInfo activeInfo(Context context) {
        try {
            // Any exception here, such as a missing service, becomes null, which callers treat as
            // not connected.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** "wifi", "mobile" (the connection's type name), or "" when not connected. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = context == null ? null : activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // A type name of "WIFI" becomes "wifi"; Locale.ENGLISH keeps the lower-casing the same
        // whatever the device language is.
        return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase(Locale.ENGLISH);
    }

    public boolean isConnected(Context context) {
        NetworkInfo info = context == null ? null : activeInfo(context);
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public boolean isVpnConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // From Android 6 the active network's transports are checked for VPN, and older
            // versions compare the legacy network type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
                return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_VPN;
        } catch (Exception e) {
            return false;
        }
    }
}
