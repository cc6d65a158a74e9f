/*
 * Checks the start path end to end under AppRunner: the manifest's Application is a GameApp and is
 * the current UserApp, StartAct holds the game back while the "privacy" launcher task is open, and
 * completing that task lets StartAct start GameAct and finish. The test then builds GameAct from
 * the started intent and checks that it is the tracked current activity, the app context and in
 * the foreground.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.common.AppContext;
import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.GameApp;
import water.jam.sort.bottle.match.game.StartAct;

/** The start job: the manifest's Application, then StartAct's start-up tasks, then GameAct. */
@RunWith(AppRunner.class)
public class StartJobTest {

    @Test
    public void startsTheGameAfterTheLauncherTasks() {
        // Robolectric has already created the Application before the test body runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertEquals(RuntimeEnvironment.getApplication(), UserApp.curApp());
        // Registered before StartAct is built, so the task is already open when the launcher runs
        // its start-up tasks.
        UserApp.curApp().registerLauncherTask("privacy", true);

        ActivityController<StartAct> launcher = Robolectric.buildActivity(StartAct.class).setup();
        // Moves the main looper's clock on one second and runs the tasks due by then, so a short
        // delayed start would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The game is not started while a launcher task is open.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Completing the same task name closes the last open task.
        UserApp.curApp().notifyComplateLauncherTask("privacy", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns the oldest started intent not yet taken, so the null above means nothing had
        // started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());

        // Robolectric only records the intent; the test builds GameAct from it.
        GameAct game = Robolectric.buildActivity(GameAct.class, next).setup().get();
        assertEquals(game, ActivityTracker.getInstance().getCurrentActivity());
        assertEquals(game, AppContext.getInstance().getContext());
        assertTrue(!UserApp.isBackground());
    }
}
