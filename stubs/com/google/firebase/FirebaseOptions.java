/* Stand-in for Firebase (core): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.firebase;

import android.content.Context;

/**
 * The app's Firebase project settings, read from the app's resources (google_app_id).
 */
public final class FirebaseOptions {

    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Null when the app has no google_app_id. */
    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        String appId = id == 0 ? null : context.getString(id);
        return appId == null || appId.isEmpty() ? null : new FirebaseOptions(appId);
    }

    public String getApplicationId() {
        return applicationId;
    }
}
