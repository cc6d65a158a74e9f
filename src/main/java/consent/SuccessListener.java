/*
 * Handles a successful consent-info update. It stops the timeout, queues duration and state
 * reporting on the cached pool, and then asks UMP to load and show the consent form if one is
 * required. The delegate is completed later, by FormDismissedListener, rather than here.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.common.common.workmanager.ThreadPoolFacade;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

class SuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    final Handler $handler;
    final ConsentInformation $consentInformation;
    final Context $context;
    final NewGDPRDelegate $delegate;
    final UmpConsentHelper helper;
    final long startTime;

    SuccessListener(UmpConsentHelper helper, Handler $handler, long $startTime, ConsentInformation $consentInformation, Context $context, NewGDPRDelegate $delegate) {
        this.helper = helper;
        this.$handler = $handler;
        this.startTime = $startTime;
        this.$consentInformation = $consentInformation;
        this.$context = $context;
        this.$delegate = $delegate;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        this.helper.logDebug("onConsentInfoUpdateSuccess ");
        // Removes the timeout runnable posted on this request's handler, so only the form-dismiss
        // path completes the delegate.
        this.$handler.removeCallbacksAndMessages(null);
        final double requestTime = System.currentTimeMillis() - this.startTime;

        ThreadPoolFacade.executeCached(new SuccessReportTask(this, "UmpHelper", requestTime));

        // The cast holds because requestConsentInfo builds this listener only when the context is
        // an Activity.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) this.$context, new FormDismissedListener(this));
    }
}
