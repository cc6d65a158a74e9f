/*
 * Serves announcements from the stub dialog endpoints, calls AnnouncementProvider's first-scene
 * hook, and waits for the expected dialog class to show. The text test compares the latest dialog
 * after a second fetch to show that a once-only announcement is not shown again. The picture test
 * shows that a failed picture download produces no dialog and that a later successful download
 * does. The After method puts back the default announcement and picture status, because
 * DialogEndpoints keeps them in static fields that outlive a test.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.common.route.announcement.AnnouncementProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import start.AppRunner;
import start.StartProgram;
import stubserver.DialogEndpoints;
import stubserver.StubServer;
import ui.ImageAnnouncementDialog;
import ui.TextAnnouncementDialog;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnouncementTest extends DialogsTestSupport {

    @After
    public void restoreAnnouncement() {
        // Restores the announcement that other tests expect the stub server to serve.
        DialogEndpoints.announce(1, 1, 3, "Welcome", "New levels arrive every week. Have fun!");
        DialogEndpoints.imageStatus = 200;
    }

    /**
     * Polls until the latest dialog is both of the wanted class and showing, then returns it; a
     * dialog of any other class keeps the wait going.
     */
    private Dialog awaitDialog(Class<? extends Dialog> type) {
        waitFor("announcement dialog", () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Enabled by online config: the text announcement is fetched and shown; a once-only one not again. */
    @Test
    public void textAnnouncementShowsOnce() throws Exception {
        // The announcement is served before startApp, so the hook's first fetch already sees it.
        DialogEndpoints.announce(7, 1, 2, "Weekend event", "Sort the bottles and win double coins all weekend!");
        startApp("enable_announcement", "1");
        AnnouncementProvider announcements = provider(AnnouncementProvider.class);
        announcements.initInGameFirstSceneLoadEnd(game);
        Dialog dialog = awaitDialog(TextAnnouncementDialog.class);
        View title = withText(dialog.getWindow().getDecorView(), "Weekend event");
        assertNotNull(title);
        StartProgram.save(dialog.getWindow().getDecorView(), "announcement-text.png");

        // Dismisses the dialog through the button labelled with the platform's OK string.
        withText(dialog.getWindow().getDecorView(), game.getString(android.R.string.ok)).performClick();
        idle(100);
        assertFalse(dialog.isShowing());

        announcements.initInGameFirstSceneLoadEnd(game);
        // The second hook call does fetch again, as the stub server's request count of 2 shows;
        // only the dialog is withheld.
        waitFor("second fetch", () -> StubServer.received(DialogEndpoints.ANNOUNCEMENT_PATH).size() == 2);
        idle(500);
        // The latest dialog is still the same object as before, so no new dialog was created.
        assertSame("not shown again", dialog, ShadowDialog.getLatestDialog());
    }

    /** A picture announcement shows the picture downloaded for the screen's orientation; a failed download is not kept. */
    @Test
    public void pictureAnnouncementShowsTheDownloadedPicture() throws Exception {
        DialogEndpoints.announce(8, 2, 1, "", "");
        // With this status the picture download counts as failed, so no picture dialog should
        // appear.
        DialogEndpoints.imageStatus = 203;
        startApp("enable_announcement", "1");
        provider(AnnouncementProvider.class).initInGameFirstSceneLoadEnd(game);
        // Only the vertical picture is requested, which matches the portrait screen.
        waitFor("picture asked for", () -> StubServer.received("/announcement/img/vertical.png").size() == 1);
        idle(500);
        // The download was attempted, yet no picture dialog shows, so the failed result was not
        // used.
        assertFalse("no picture, no announcement", ShadowDialog.getLatestDialog() instanceof ImageAnnouncementDialog);

        DialogEndpoints.imageStatus = 200;
        provider(AnnouncementProvider.class).initInGameFirstSceneLoadEnd(game);
        Dialog dialog = awaitDialog(ImageAnnouncementDialog.class);
        ImageView image = find(dialog.getWindow().getDecorView(), ImageView.class);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // A height of 640 identifies the portrait picture that the stub serves.
        assertEquals("the portrait picture", 640, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        StartProgram.save(dialog.getWindow().getDecorView(), "announcement-image.png");
    }
}
