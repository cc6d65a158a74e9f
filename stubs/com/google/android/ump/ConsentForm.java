/* Stand-in for Google UMP (com.google.android.ump): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The consent form: a plain dialog that asks for consent to personalised ads. */
public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private ConsentForm() {
    }

    /** Shows the form; the choice is saved before the listener hears of it. */
    static void show(Activity activity, final ConsentInformation info, final OnConsentFormDismissedListener listener) {
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                info.saveChoice(which == DialogInterface.BUTTON_POSITIVE);
                listener.onConsentFormDismissed(null);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("This app and its partners use data from your device to show personalised ads. Do you consent?")
                .setPositiveButton("Consent", choice)
                .setNegativeButton("Do not consent", choice)
                .setCancelable(false)
                .show();
    }
}
