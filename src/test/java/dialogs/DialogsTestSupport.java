package dialogs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import config.OnlineConfig;
import locator.ServiceLocator;
import stubserver.ConfigEndpoints;
import stubserver.StubServer;
import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/** Starts the app up to the game's activity, with the online params a test serves; waits and reads helpers. */
abstract class DialogsTestSupport {

    GameAct game;
    private int messagesBefore;
    private final Map<String, String> servedBefore = new HashMap<>();

    /** The config server serves its own params again. */
    @After
    public void restoreParams() {
        for (Map.Entry<String, String> e : servedBefore.entrySet()) {
            ConfigEndpoints.serveConfigParam(e.getKey(), e.getValue());
        }
    }

    /** Serves the online params (key, value, key, value...) and starts the app up to the game. */
    void startApp(String... params) {
        for (int i = 0; i < params.length; i += 2) {
            String before = ConfigEndpoints.serveConfigParam(params[i], params[i + 1]);
            if (!servedBefore.containsKey(params[i])) {
                servedBefore.put(params[i], before);
            }
        }
        StubServer.clear();
        Robolectric.buildActivity(StartAct.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("StartAct started the game", next);
        game = Robolectric.buildActivity(GameAct.class, next).setup().get();
        if (params.length > 0) {
            // The config's scheduler outlives one test's Application; a device's new process fetches again.
            OnlineConfig.onUattConfigUpdated();
        }
        for (int i = 0; i < params.length; i += 2) {
            final String key = params[i];
            final String value = params[i + 1];
            waitFor("online param " + key, () -> value.equals(OnlineConfig.getValue(key)));
        }
        messagesBefore = UnityPlayer.receivedMessages().size();
    }

    static <T> T provider(Class<T> type) {
        T provider = ServiceLocator.getInstance().getService(type);
        assertNotNull("the start registered " + type.getSimpleName(), provider);
        return provider;
    }

    /** Runs the main looper until the condition holds (servers answer on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started that matches, skipping others. */
    static Intent startedActivity(java.util.function.Predicate<Intent> matches) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (matches.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    /** The params of each game callback of that method id since the app started. */
    List<JSONObject> callbacks(String methodId) {
        return start.GameMessages.callbacks(messagesBefore, methodId);
    }

    /** The first view under root showing that text. */
    static View withText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root of that class. */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
