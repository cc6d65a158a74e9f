/*
 * Reacts when UMP's load-and-show step finishes by refreshing consent state with type 1. That
 * reports the launcher result and notifies the result listener on the first pass. It then updates
 * game data and completes the delegate unless the timeout already fired.
 */
package consent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.common.game.GameDataHandler;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

class FormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    final SuccessListener successListener;
    FormDismissedListener(SuccessListener successListener) {
        this.successListener = successListener;
    }
    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        this.successListener.helper.logDebug("onConsentFormDismissed ");
        UmpConsentHelper umpConsentHelper = this.successListener.helper;
        ConsentInformation consentInformation = this.successListener.$consentInformation;
        Context context = this.successListener.$context;
        // Type 1 reports only while lastConsents is empty, so a second dismiss in the same process
        // after a TCF string was stored stays silent.
        umpConsentHelper.updateConsentState(consentInformation.isConsentFormAvailable(), context, 1);
        GameDataHandler.setInEur(this.successListener.helper.isInEur(this.successListener.$context));

        if (!this.successListener.helper.timedOut ) {
            this.successListener.$delegate.onComplete(0, 0, "onConsentFormDismissed");
        }
    }
}
