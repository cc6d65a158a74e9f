package config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/** Starts the game as the launcher does; waits, and reads what the servers and the game received. */
final class ConfigTests {

    private ConfigTests() {
    }

    /** StartAct, then the GameAct it starts. */
    static GameAct startGame() {
        Robolectric.buildActivity(StartAct.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("StartAct started the game", next);
        return Robolectric.buildActivity(GameAct.class, next).setup().get();
    }

    /**
     * Runs the main looper, stepMillis of (fake) time at a go, until the condition holds. Step 0
     * keeps the clock: the answers of the servers need no time, only the looper to run.
     */
    static void waitFor(String what, long stepMillis, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            idle(stepMillis);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 0, condition);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Config fetches (the config server's URL with scVer) or, when false, AB callbacks (without). */
    static List<StubServer.Exchange> configRequests(boolean fetches) {
        List<StubServer.Exchange> list = new ArrayList<>();
        for (StubServer.Exchange e : StubServer.received("/remotecfg")) {
            if (e.params().containsKey("scVer") == fetches) {
                list.add(e);
            }
        }
        return list;
    }

    /** The params of each game callback of that method id. */
    static List<JSONObject> gameCallbacks(String methodId) {
        return start.GameMessages.callbacks(0, methodId);
    }

    /** The codes of onlineParamLoadStateCallBack (method 83) the game got, oldest first. */
    static List<Integer> loadStates() {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject params : gameCallbacks("83")) {
            codes.add(params.optInt("code"));
        }
        return codes;
    }
}
