/*
 * Serves privacy policy and terms URLs as online params, then checks that PrivacyHelper reports
 * the links as showable and opens each URL in a view intent.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.privacy.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;

@RunWith(AppRunner.class)
public class PrivacyLinksTest extends DialogsTestSupport {

    private static final String POLICY = "https://update-server.example:8604/legal/privacy.html";
    private static final String TERMS = "https://update-server.example:8604/legal/terms.html";

    /** The policy and terms links open the URLs that online config gives. */
    @Test
    public void linksOpenTheOnlineUrls() {
        startApp("PrivacyPolicyUrl", POLICY, "TermsServiceUrl", TERMS);
        // isShowPrivacy returns true here, with both URLs served.
        assertTrue("both links are there to show", PrivacyHelper.isShowPrivacy(game));

        PrivacyHelper.gotoPrivacyPolicyStatic(game);
        // startedActivity consumes started activities up to and including the first view intent,
        // so the second lookup below can find only the terms intent.
        Intent policy = startedActivity(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertNotNull(policy);
        assertEquals(POLICY, policy.getDataString());

        PrivacyHelper.gotoTermsServiceStatic(game);
        Intent terms = startedActivity(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertNotNull(terms);
        assertEquals(TERMS, terms.getDataString());
    }
}
