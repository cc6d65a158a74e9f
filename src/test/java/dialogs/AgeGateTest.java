/*
 * Exercises the age question through AgeProvider, with online params served by startApp. It checks
 * what the question shows, what it stores under IS_AGE_ABOVE_13 and show_dialog_time, and what it
 * passes to the callback. ask clears the first slot of answer before each call, so a null
 * afterwards means the callback was not invoked, and then idles so the question can appear. Views
 * are found by their text in the game window's decor view.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;

import app.analytics.StatisticHelper;

import com.common.age.option.R;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import start.AppRunner;
import start.StartProgram;
import stubserver.StatsEndpoints;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgeGateTest extends DialogsTestSupport {

    /**
     * Slot 0 holds the value passed to the callback, and slot 1 holds the selected flag as text.
     */
    private final String[] answer = new String[2];

    /** The state of a first start: never asked. */
    private static void neverAsked() {
        // 0 is the unanswered value, and the first test expects 1 after an answer.
        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "0");
        // A show time of zero places the last showing far in the past, so any interval counts as
        // passed.
        SharedPreferencesUtil.getInstance().setLong("show_dialog_time", 0L);
    }

    private void ask(AgeProvider age) {
        answer[0] = null;
        // The callback may run at once, when nothing is shown, or later, once the user acts on the
        // question.
        age.showAge(game, "1", (value, selected) -> {
            answer[0] = value;
            answer[1] = String.valueOf(selected);
        });
        idle(100);
    }

    private View decor() {
        return game.getWindow().getDecorView();
    }

    /** Online config asks (age_control 1): the question shows; the answer is kept and not asked again. */
    @Test
    public void asksWhenConfigSaysAndKeepsTheAnswer() throws Exception {
        startApp("age_control", "1", "age_view_close", "1", "age_dialog_interval", "0");
        neverAsked();
        AgeProvider age = provider(AgeProvider.class);
        ask(age);
        View no = withText(decor(), game.getString(R.string.age_confirm_no));
        assertNotNull("the age question shows", no);
        StartProgram.save(game, "age-dialog.png");

        ((View) no.getParent()).performClick();
        idle(300);
        // Choosing this option reports value 1 with selected true and stores 1 under
        // IS_AGE_ABOVE_13.
        assertEquals("1", answer[0]);
        assertEquals("true", answer[1]);
        assertNull("the question is gone", withText(decor(), game.getString(R.string.age_description)));
        assertEquals("1", SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0"));
        // The report is queued, so each check flushes the queue until the stub stats server holds
        // an age_dialog event of type age_above_click.
        waitFor("the answer's report", () -> {
            StatisticHelper.flushEventQueue();
            return StatsEndpoints.events().stream().anyMatch(e -> "age_dialog".equals(e.get("_event_id").getAsString())
                    && "age_above_click".equals(e.getAsJsonObject("properties").get("type").getAsString()));
        });

        // Once the question is answered, showAge calls back at once with the stored value and
        // selected false, and shows nothing.
        ask(age);
        assertEquals("answered: not asked again", "1", answer[0]);
        assertEquals("false", answer[1]);
        assertNull(withText(decor(), game.getString(R.string.age_description)));
    }

    /** A closed question returns only once age_dialog_interval (1 day) has passed since it showed. */
    @Test
    public void closedQuestionReturnsAfterItsInterval() {
        startApp("age_control", "1", "age_view_close", "1", "age_dialog_interval", "1");
        neverAsked();
        AgeProvider age = provider(AgeProvider.class);
        ask(age);
        View title = withText(decor(), game.getString(R.string.age_select_name));
        // The close control is taken as the first ImageView under the title's parent.
        View close = find((View) title.getParent(), ImageView.class);
        close.performClick();
        idle(300);
        // Closing reports value 3 instead of an age answer.
        assertEquals("3", answer[0]);

        ask(age);
        // With a one-day interval, the question is skipped within the same day and the callback
        // reports it as not selected.
        assertEquals("within the day: not shown", "false", answer[1]);

        long shown = SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0L);
        // Moving the stored show time back 25 hours, one hour more than the day-long interval,
        // makes the interval pass.
        SharedPreferencesUtil.getInstance().setLong("show_dialog_time", shown - 25L * 3600 * 1000);
        ask(age);
        // The question shows again, and answer[0] stays null because no choice has been made yet.
        assertNull("shown again, no answer yet", answer[0]);
        assertNotNull(withText(decor(), game.getString(R.string.age_description)));
    }
}
