/* Stand-in for Firebase (core): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * The default Firebase app of the process, made once from the app's resources.
 */
public final class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    /** The default app; null when the app's resources have no Firebase settings. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            FirebaseOptions options = FirebaseOptions.fromResource(context);
            if (options == null) {
                Log.w("FirebaseApp", "Default FirebaseApp failed to initialize because no default options were found.");
                return null;
            }
            defaultApp = new FirebaseApp(options);
        }
        return defaultApp;
    }

    /** @throws IllegalStateException when the default app was not initialized */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
