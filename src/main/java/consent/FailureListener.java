/*
 * Handles a failed consent-info update. It cancels the pending timeout, measures how long the
 * request took, and hands duration reporting and the state refresh to a background task. It then
 * completes the delegate with zeros, unless the timeout already did.
 */
package consent;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.common.common.workmanager.ThreadPoolFacade;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

class FailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    final Handler $handler;
    final ConsentInformation $consentInformation;
    final Context $context;
    final NewGDPRDelegate $delegate;
    final UmpConsentHelper helper;
    final long startTime;
    FailureListener(UmpConsentHelper helper, Handler $handler, long $startTime, ConsentInformation $consentInformation, Context $context, NewGDPRDelegate $delegate) {
        this.helper = helper;
        this.$handler = $handler;
        this.startTime = $startTime;
        this.$consentInformation = $consentInformation;
        this.$context = $context;
        this.$delegate = $delegate;
    }

    @Override
    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
        this.helper.logDebug("onConsentInfoUpdateFailure ");
        // Clearing every message on this request's own handler removes the three-second timeout
        // runnable, so the timeout cannot complete the delegate after this callback.
        this.$handler.removeCallbacksAndMessages(null);
        final double requestTime = System.currentTimeMillis() - this.startTime;

        ThreadPoolFacade.executeCached(new FailureReportTask(this, "UmpHelper", requestTime));

        // timedOut is set by the timeout runnable; if it already fired, the delegate got
        // "Timeout", and skipping here avoids a second completion.
        if (!this.helper.timedOut) {
            this.$delegate.onComplete(0, 0, "onConsentInfoUpdateFailure");
        }
    }
}
