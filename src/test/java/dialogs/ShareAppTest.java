/*
 * Calls ShareProvider.shareApp and checks the chooser intent it starts, the send intent inside
 * that chooser, and the afterShareApp callback the game receives.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.route.share.ShareProvider;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;

@RunWith(AppRunner.class)
public class ShareAppTest extends DialogsTestSupport {

    /** Sharing opens the share sheet with the text and the app's store link; the game hears of it. */
    @Test
    public void sharesTheAppThroughTheShareSheet() throws Exception {
        startApp();
        provider(ShareProvider.class).shareApp(1, "Sort Game", "Sort the colors with me!", "", null);
        Intent chooser = startedActivity(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertNotNull(chooser);
        // The chooser carries the actual send intent as its extra intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Sort the colors with me!"));
        // The shared text is the given message followed by a store link built from the package
        // name.
        assertTrue(text, text.endsWith("play.google.com/store/apps/details?id=" + game.getPackageName()));
        // Callbacks with method id 84 are awaited as afterShareApp, and their platType should
        // equal the 1 passed as the first argument.
        waitFor("afterShareApp", () -> !callbacks("84").isEmpty());
        assertEquals(1, callbacks("84").get(0).getInt("platType"));
    }
}
