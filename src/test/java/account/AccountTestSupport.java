package account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.login2.AccountProcessor;

import com.common.route.account.AccountLoginProvider;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import locator.ServiceLocator;
import start.StartProgram;
import stubserver.LoginEndpoints;
import stubserver.StubServer;
import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/** Starts the app up to the game's activity; helpers to wait for the server and read the game's callbacks. */
abstract class AccountTestSupport {

    GameAct game;
    AccountLoginProvider provider;
    private int messagesBefore;

    @Before
    public void startApp() {
        Robolectric.buildActivity(StartAct.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("StartAct started the game", next);
        game = Robolectric.buildActivity(GameAct.class, next).setup().get();
        provider = ServiceLocator.getInstance().getService(AccountLoginProvider.class);
        assertNotNull("the start registered the account login", provider);
        // The account singletons outlive one test's Application: start logged out, with the
        // stand-in's own routes, a second (wall clock) after any earlier login choice, which
        // opens at most once a second.
        AccountProcessor.getInstance().logout();
        sleep(1000);
        // Animations off (as the device setting does): a running spinner moves the paused clock
        // on by seconds at a time, past the 0.8 s that the login success view stays.
        ValueAnimator.setDurationScale(0f);
        LoginEndpoints.register();
        StubServer.clear();
        messagesBefore = UnityPlayer.receivedMessages().size();
    }

    /**
     * Runs what is due on the main looper until the condition holds (the server answers on other
     * threads); the clock stays.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The params of each game callback of that method id since the test started. */
    List<JSONObject> callbacks(String methodId) {
        return start.GameMessages.callbacks(messagesBefore, methodId);
    }

    JSONObject awaitCallback(String methodId) {
        waitFor("game callback " + methodId, () -> !callbacks(methodId).isEmpty());
        return callbacks(methodId).get(0);
    }

    View screen(String tag) {
        return game.getWindow().getDecorView().findViewWithTag(tag);
    }

    View awaitScreen(String tag) {
        waitFor("screen " + tag, () -> screen(tag) != null);
        return screen(tag);
    }

    void savePng(String name) throws Exception {
        StartProgram.save(game, name);
    }

    /** The first view under root showing that text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    /** The button under root showing that text. */
    static View button(View root, String text) {
        if (root instanceof android.widget.Button && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String string(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** Logs in as a tourist without UI, as the game does, and waits for the game to hear of it. */
    void loginTouristNoUi() {
        provider.serverLoginAppOtherType(0);
        waitFor("tourist login", () -> AccountProcessor.getInstance().getLoginStatus() == 1
                && !callbacks("2").isEmpty());
    }
}
