/*
 * Runs on the cached thread pool after a failed update. It records the failed request's duration,
 * refreshes the stored consent state as a request end (type 0), and publishes the current region
 * flag to game data.
 */
package consent;

import android.content.Context;

import com.common.common.workmanager.NamedRunnable;
import com.common.game.GameDataHandler;
import com.google.android.ump.ConsentInformation;

class FailureReportTask extends NamedRunnable {
    final FailureListener failureListener;
    final double requestTime;
    FailureReportTask(FailureListener failureListener, String str, double d) {
        super(str);
        this.failureListener = failureListener;
        this.requestTime = d;
    }

    @Override
    protected void execute() {
        this.failureListener.helper.reportRequestDuration(this.requestTime, false);
        UmpConsentHelper umpConsentHelper = this.failureListener.helper;
        ConsentInformation consentInformation = this.failureListener.$consentInformation;
        Context context = this.failureListener.$context;
        // Type 0 triggers no result report in updateConsentState; it only re-reads the TCF purpose
        // string, updates lastConsents and persists the flags.
        umpConsentHelper.updateConsentState(consentInformation.isConsentFormAvailable(), context, 0);

        GameDataHandler.setInEur(this.failureListener.helper.isInEur(this.failureListener.$context));
    }
}
