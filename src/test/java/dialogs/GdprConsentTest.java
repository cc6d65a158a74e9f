/*
 * Runs GDPRHelper.showGDPRInLauncher against a consent stub and checks three things: the
 * completion message the delegate gets, the region and consent flags stored under the
 * module_gdpr_ump tag, and what ConsentManager and GDPRHelper read afterwards. Each test seeds the
 * stored flags opposite to the expected result, so the expected values appearing proves the
 * request wrote them. The two EEA tests run with the de-rDE qualifier, and the others use the
 * default.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.privacy.GDPRHelper;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.privacy.NewGDPRDelegate;
import com.jh.utils.ConsentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import start.AppRunner;
import start.StartProgram;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GdprConsentTest extends DialogsTestSupport {

    private final List<String> completions = new ArrayList<>();
    /**
     * Records only the message of each completion, so completions reads as a list of those
     * messages in order.
     */
    private final NewGDPRDelegate delegate = (requestCode, code, msg) -> completions.add(msg);

    /** Sets the stored consent state (region, consent) that a request must overwrite. */
    private static void store(boolean eur, boolean consent) {
        SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_is_eur", eur);
        SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_user_consent", consent);
    }

    private static boolean stored(String key) {
        return SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", key, false);
    }

    /** A device in the EEA: the form asks, the choice is stored, and the ad code reads it. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void consentInTheEeaIsAskedStoredAndRead() throws Exception {
        startApp();
        store(false, false);
        GDPRHelper.showGDPRInLauncher(game, delegate);
        idle(400);
        Dialog form = ShadowDialog.getLatestDialog();
        // The form comes from the consent request after a short idle.
        assertTrue("the consent form shows", form != null && form.isShowing());
        StartProgram.save(form.getWindow().getDecorView(), "gdpr-consent-form.png");

        ((AlertDialog) form).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The positive click produces exactly one completion message.
        assertEquals("[onConsentFormDismissed]", completions.toString());
        waitFor("stored state", () -> stored("ump_is_eur") && stored("ump_user_consent"));
        assertTrue("the ad code reads the region", ConsentManager.getInstance().isLocationEea(game));
        assertTrue("and the consent", ConsentManager.getInstance().isAllowPersonalAds(game));

        // Idling past the 3 s timeout shows it was cancelled, because a second completion would
        // make the size 2.
        idle(3500);
        assertEquals("the timeout was cancelled", 1, completions.size());
    }

    /** A refusal in the form is stored and read as no consent. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void refusalInTheEeaIsStoredAsNoConsent() throws Exception {
        startApp();
        // Consent is seeded as true, so a stored false can only come from the refusal.
        store(false, true);
        GDPRHelper.showGDPRInLauncher(game, delegate);
        idle(400);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        waitFor("stored state", () -> stored("ump_is_eur") && !stored("ump_user_consent"));
        assertFalse(ConsentManager.getInstance().isAllowPersonalAds(game));
    }

    /** A consent request slower than 3 s completes as "Timeout", once. */
    @Test
    public void slowRequestCompletesByTheTimeout() {
        startApp();
        // The property delays the consent stub's answer by 5 s, longer than the 3 s timeout.
        System.setProperty("ump.latency.ms", "5000");
        try {
            GDPRHelper.showGDPRInLauncher(game, delegate);
            // By 3 s the timeout has fired and completed the delegate with Timeout.
            idle(3000);
            assertEquals("[Timeout]", completions.toString());
            // Idling to 5.5 s lets the slow answer arrive, and it must not complete the delegate a
            // second time.
            idle(2500);
            assertEquals(1, completions.size());
        } finally {
            // The property is cleared in finally so the delay does not reach other tests.
            System.clearProperty("ump.latency.ms");
        }
    }

    /** Without network the request fails: the delegate still completes and the region is stored as outside. */
    @Test
    public void failedRequestCompletesAndStoresTheRegion() {
        startApp();
        // Seeded as in the EEA without consent, which is the opposite of what a failure stores.
        store(true, false);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the request fail, and the previous network info is restored
        // in finally.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            GDPRHelper.showGDPRInLauncher(game, delegate);
            idle(400);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        assertEquals("[onConsentInfoUpdateFailure]", completions.toString());
        // After the failure, the region is stored as outside the EEA and the consent flag as true.
        waitFor("stored state", () -> !stored("ump_is_eur") && stored("ump_user_consent"));
        assertFalse(GDPRHelper.isLocationInEea());
    }
}
