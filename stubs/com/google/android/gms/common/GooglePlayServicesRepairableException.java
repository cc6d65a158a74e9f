/* Stand-in for Google Play services (base): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.common;

import android.content.Intent;

/** Google Play services needs the user's action (update, enable); the intent starts it. */
public final class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
        super(msg);
    }
}
