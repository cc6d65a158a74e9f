/* Stand-in for Google UMP (com.google.android.ump): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/** Entry point: the app's consent information and its forms. */
public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Shows the form when the user still has to choose; otherwise the listener hears at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.isConsentRequired()) {
            ConsentForm.show(activity, info, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    /** Lets the user change the choice; only where the region needs consent. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.isConsentFormAvailable()) {
            ConsentForm.show(activity, info, listener);
        } else {
            listener.onConsentFormDismissed(new FormError(FormError.INVALID_OPERATION, "Privacy options form is not required."));
        }
    }
}
