/* Stand-in for Google Play services' advertising-id client: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Reads the device's advertising id from Google Play services. The device's Play services keep
 * one id, made on first use, outside the app (clearing the app's data keeps it). Blocking, so it
 * refuses the main thread.
 */
public final class AdvertisingIdClient {

    private static String deviceAdId;

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        synchronized (AdvertisingIdClient.class) {
            if (deviceAdId == null) {
                deviceAdId = UUID.randomUUID().toString();
            }
            return new Info(deviceAdId);
        }
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
