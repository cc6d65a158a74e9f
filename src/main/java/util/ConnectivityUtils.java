/*
 * Classifies the current connection from the active NetworkInfo as 0, 1 or 2, and falls back to 0
 * on any failure.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 any other connected network.
     */
    public static int getNetworkStatus(Context context) {
        try {
            NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the network-state permission is
            // missing, is reported as no network.
            return 0;
        }
    }
}
