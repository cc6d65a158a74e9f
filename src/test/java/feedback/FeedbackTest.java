/*
 * Robolectric tests drive the feedback screen as a user would: each opens it through
 * UserFeedbackUtils.launchFeedback, fills the email and message fields and taps commit. The
 * picture test answers the screen's pick intent with PNG bytes served through the shadow content
 * resolver, waits for the thumbnail tile, sends, and then checks that StubServer got one upload
 * and a submit form whose fileNames leads back to a 300x200 image. The refusal tests check the
 * error dialog's text and that neither endpoint was called. StubServer is cleared before each
 * test, so received() lists only that test's requests.
 */
package feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.activity.FeedbackActivity;
import com.common.common.utils.UserFeedbackUtils;
import com.common.feedback.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import start.AppRunner;
import start.StartProgram;
import stubserver.FeedbackEndpoints;
import stubserver.StubServer;

/**
 * NATIVE graphics runs real bitmap encoding and decoding, which picture() and the width and height
 * checks on the uploaded bytes rely on.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

    /**
     * Set anew by openScreen before each test; every helper finds its views through it.
     */
    private FeedbackActivity activity;

    @Before
    public void openScreen() {
        // Empties the recorded requests, so the isEmpty checks in assertSubmitRefused and the
        // single-upload count see only this test's traffic.
        StubServer.clear();
        // The program's own way in: the feedback entry starts the screen.
        UserFeedbackUtils.launchFeedback(RuntimeEnvironment.getApplication());
        // Pops the intent that launchFeedback recorded on the application, so the test opens
        // exactly what the program asked for.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent keeps any extras launchFeedback set; setup() takes the
        // screen through create, start and resume so its views exist before typing.
        activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void sendFeedbackWithPicture() throws Exception {
        type(R.id.et_email, "player@example.com");
        type(R.id.et_content, "Level 12: the last bottle does not pour.");

        // The pictures row follows ll_content_container (a scroller holding the tiles); its
        // last tile adds a picture.
        View content = activity.findViewById(R.id.ll_content_container);
        // The pictures row has no id of its own, so it is found by position: the next sibling of
        // ll_content_container in the same parent.
        ViewGroup column = (ViewGroup) content.getParent();
        View pictures = column.getChildAt(column.indexOfChild(content) + 1);
        assertTrue("the screen offers pictures", pictures instanceof LinearLayout);
        // Descends from the pictures layout to its first child, the scroller, and then to that
        // child's first child, the row of tiles.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) pictures).getChildAt(0)).getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performClick();

        // The picker answers as Android does: a content Uri of the chosen picture.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The add tile must start ACTION_PICK for a result; receiveResult below answers that same
        // intent.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] png = picture(300, 200);
        // Registered before the result is delivered, because the screen reads the Uri's stream
        // when it handles the result; the supplier makes a new stream on each open.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The row goes from 1 tile, the add tile alone, to 2; the tile may come only after later
        // looper tasks, so waitFor keeps idling.
        waitFor("the picture's tile", () -> row.getChildCount() == 2);
        // The new picture's tile is placed before the add tile, at index 0, with its ImageView as
        // its first child.
        ImageView thumbnail = (ImageView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        assertNotNull("the tile shows the picture", ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        StartProgram.save(activity, "feedback-screen.png");

        activity.findViewById(R.id.tv_commit).performClick();
        // Waits until the latest showing dialog contains iv_tip; shown() is read twice because the
        // dialog may not yet exist on the first read.
        waitFor("the success dialog", () -> shown() != null && shown().findViewById(R.id.iv_tip) != null);
        StartProgram.save(shown().getWindow().getDecorView(), "feedback-sent.png");

        // One upload for the one picture; the submit form then carries the email, the content and,
        // in fileNames, a name that FeedbackEndpoints.uploaded turns back into the bytes.
        assertEquals(1, StubServer.received(FeedbackEndpoints.UPLOAD).size());
        Map<String, String> form = StubServer.received(FeedbackEndpoints.SUBMIT).get(0).params();
        assertEquals("player@example.com", form.get("email"));
        assertEquals("Level 12: the last bottle does not pour.", form.get("content"));
        byte[] uploaded = FeedbackEndpoints.uploaded(form.get("fileNames"));
        assertNotNull("fileNames names the uploaded file", uploaded);
        Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // Getting 300x200 back means the picture was uploaded at its full size, not as the scaled
        // thumbnail.
        assertEquals(300, sent.getWidth());
        assertEquals(200, sent.getHeight());
    }

    @Test
    public void invalidEmailShowsItsErrorAndSendsNothing() {
        type(R.id.et_email, "player@example");
        // The message is filled, so the email is the only thing wrong.
        type(R.id.et_content, "The music stops.");
        assertSubmitRefused(R.string.com_feedback_contact_email_invalid);
    }

    @Test
    public void emptyMessageShowsItsErrorAndSendsNothing() {
        type(R.id.et_email, "player@example.com");
        // Only the message is left empty, so the content error must show, not the email one.
        assertSubmitRefused(R.string.com_feedback_content_null);
    }

    /**
     * Taps commit and runs the main looper for one second. It then requires the showing dialog's
     * tv_content to hold exactly the given string, the commit button to stay enabled and neither
     * endpoint to have received anything.
     */
    private void assertSubmitRefused(int error) {
        activity.findViewById(R.id.tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(shown());
        assertEquals(activity.getString(error), ((TextView) shown().findViewById(R.id.tv_content)).getText().toString());
        // Staying enabled lets the user correct the input and send again.
        assertTrue(activity.findViewById(R.id.tv_commit).isEnabled());
        assertTrue(StubServer.received(FeedbackEndpoints.UPLOAD).isEmpty());
        assertTrue(StubServer.received(FeedbackEndpoints.SUBMIT).isEmpty());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest dialog only while it is showing, so a dismissed dialog counts as none; it
     * also returns null when no dialog was ever made.
     */
    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static byte[] picture(int width, int height) {
        // Encodes a bitmap of one colour at the given size as PNG; the quality argument 100 has no
        // effect because PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x2e, 0x9c, 0xd6));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 60 seconds of wall time; each round idles 50 ms of looper time and sleeps
        // 20 ms of real time so that other threads can deliver.
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
