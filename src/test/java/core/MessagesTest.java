/*
 * Drives the app's toast and message-dialog helpers against a started game screen and reads the
 * results back through Robolectric's shadows. Toasts made on the main thread can be checked
 * straight after the call. Dialogs, and toasts asked for from a worker thread, appear only after
 * the main looper is idled, so those tests call idle before looking. The dialog tests take the
 * latest dialog from ShadowDialog and inspect its title, message view and buttons.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import water.jam.sort.bottle.match.game.GameAct;

/** Toasts and message dialogs the game shows through the app. */
@RunWith(start.AppRunner.class)
public class MessagesTest extends CoreTestSupport {

    @Test
    public void toastsShowTheText() {
        GameAct game = startGame();
        // showToast, given a context, makes a short toast, while showToastLong, called without
        // one, makes a long one.
        UserApp.showToast(game, "Level saved");
        assertEquals("Level saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        UserApp.showToastLong("No connection");
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void aToastFromAWorkerThreadIsShownOnTheMainThread() throws Exception {
        GameAct game = startGame();
        // The call is made off the main thread, so the helper has to post the toast to the main
        // looper.
        Thread worker = new Thread(() -> UserApp.showToastInThread(game, "Download done", false));
        worker.start();
        worker.join();
        // The worker has finished after join, yet no toast exists until the main looper runs the
        // posted work, which shows the show was posted rather than done directly.
        assertFalse(ShadowToast.showedToast("Download done"));
        idle(10);
        assertTrue(ShadowToast.showedToast("Download done"));
    }

    @Test
    public void messageShowsTitleAndText() {
        GameAct game = startGame();
        UserApp.showMessage(game, "Notice", "The event ends today");
        // The dialog is shown through the main looper, so it exists only after idling.
        idle(10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notice", shadowOf(dialog).getTitle());
        assertEquals("The event ends today", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void message2ShowsItsButtonsAndCallsBack() {
        GameAct game = startGame();
        List<String> clicks = new ArrayList<>();
        UserApp.showMessage2(game, "Out of moves", "Watch a video for 5 more?", "Watch",
                (d, which) -> clicks.add("watch"), (d, which) -> clicks.add("cancel"));
        idle(10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Watch a video for 5 more?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button watch = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The second listener is bound to the neutral button, and the helper supplies that
        // button's Cancel label itself.
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Watch", watch.getText().toString());
        assertEquals("Cancel", cancel.getText().toString());
        // The player has to choose.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Clicking the positive button runs the first listener and dismisses the dialog; it is the
        // only way the dialog closes here.
        watch.performClick();
        idle(10);
        // A list with exactly one entry proves the neutral listener did not also run.
        assertEquals(List.of("watch"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void message2IsNotShownOnAClosingScreen() {
        GameAct game = startGame();
        // Clears the dialogs left from startGame, so a null latest dialog later means nothing new
        // was shown.
        ShadowDialog.reset();
        game.finish();
        // A null neutral listener is passed here; once finish has been called, the helper must not
        // show anything.
        UserApp.showMessage2(game, "Out of moves", "Watch a video?", "Watch", (d, which) -> { }, null);
        idle(10);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
