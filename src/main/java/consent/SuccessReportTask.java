/*
 * Background work after a successful update: it logs the duration and refreshes stored consent
 * state as a type-0 request end. It records a startup "shown" event when no purpose-consent string
 * is saved yet.
 */
package consent;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.workmanager.NamedRunnable;

class SuccessReportTask extends NamedRunnable {
    final SuccessListener successListener;
    final double requestTime;
    SuccessReportTask(SuccessListener successListener, String str, double d ) {
        super(str);
        this.successListener = successListener;
        this.requestTime = d;
    }

    @Override
    protected void execute() {
        this.successListener.helper.reportRequestDuration(this.requestTime, true);
        this.successListener.helper.updateConsentState(this.successListener.$consentInformation.isConsentFormAvailable(), this.successListener.$context, 0);
        // updateConsentState just copied the current TCF string into lastConsents, so empty here
        // means no consents are saved; with a form available and a live Activity, type 1 is
        // reported.
        if (TextUtils.isEmpty(this.successListener.helper.lastConsents) && this.successListener.$consentInformation.isConsentFormAvailable() && this.successListener.$context != null && !((Activity) this.successListener.$context).isFinishing()) {
            this.successListener.helper.reportShown(1);
        }
    }
}
