/* Stand-in for the Digital Turbine Ignite SDK: not the SDK's code, only the members the app's copies of its helpers use. */
package com.digitalturbine.ignite.authenticator.events;

import android.util.Log;

import java.util.Arrays;

/** Reports SDK events; here they go to the log. */
public final class TJ {
    private TJ() {
    }

    /** params alternate keys and values. */
    public static void TJ(d_2 event, Object[] params) {
        Log.w("Ignite", event + " " + Arrays.toString(params));
    }
}
