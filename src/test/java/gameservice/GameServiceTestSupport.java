package gameservice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.analytics.StatisticHelper;
import config.OnlineConfig;
import locator.ServiceLocator;
import stubserver.ConfigEndpoints;
import stubserver.StatsEndpoints;
import stubserver.StubServer;
import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/** Starts the app up to the game's activity and hands the game service the activity, as the game does. */
abstract class GameServiceTestSupport {

    static final String PLAY_GAMES = "com.google.android.play.games";

    GameAct game;
    GoogleGameServiceProvider provider;
    private final List<String> served = new ArrayList<>();
    private NetworkInfo network;

    @After
    public void restoreParams() {
        for (String key : served) {
            ConfigEndpoints.serveConfigParam(key, null);
        }
    }

    /** Serves the online params (key, value, ...), starts the app and calls the provider's init with the game's activity. */
    void startApp(String... params) throws Exception {
        StubServer.clear();
        for (int i = 0; i < params.length; i += 2) {
            ConfigEndpoints.serveConfigParam(params[i], params[i + 1]);
            served.add(params[i]);
        }
        // The service's singleton outlives one test's Application; a device starts a new process.
        java.lang.reflect.Field instance = GoogleGameService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPreferencesUtil.getInstance().setInt("gps_user_cancel_login_count", 0);

        Robolectric.buildActivity(StartAct.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("StartAct started the game", next);
        game = Robolectric.buildActivity(GameAct.class, next).setup().get();
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // the launcher's start of the game
        }
        if (params.length > 0) {
            // The config's scheduler outlives one test's Application; a device's new process fetches again.
            OnlineConfig.onUattConfigUpdated();
        }
        for (int i = 0; i < params.length; i += 2) {
            String key = params[i];
            String value = params[i + 1];
            waitFor("online param " + key, () -> value.equals(OnlineConfig.getValue(key)));
        }
        provider = ServiceLocator.getInstance().getService(GoogleGameServiceProvider.class);
        assertNotNull("the start registered the game service", provider);
        provider.init(game);
    }

    /** Installs the Play Games app, with a screen for its leaderboard and achievements intents. */
    void installPlayGames() {
        PackageInfo info = new PackageInfo();
        info.packageName = PLAY_GAMES;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLAY_GAMES;
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        pm.installPackage(info);
        ComponentName screen = new ComponentName(PLAY_GAMES, PLAY_GAMES + ".GamesScreen");
        pm.addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter("com.google.android.gms.games.SHOW_LEADERBOARD");
        filter.addAction("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(screen, filter);
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** Signs in, tapping the sign-in prompt's button (BUTTON_POSITIVE signs in, BUTTON_NEGATIVE cancels). */
    Result signIn(int button) {
        Result result = new Result();
        provider.signIn(result);
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the sign-in prompt", prompt);
        prompt.getButton(button).performClick();
        idle();
        return result;
    }

    /** The properties of the events of that name whose key (e.g. "action") has that value, waiting for one. */
    static List<JsonObject> awaitEvents(String name, String key, String value) {
        return awaitEvents(name, key, value, 1);
    }

    /** The same, waiting for count of them. */
    static List<JsonObject> awaitEvents(String name, String key, String value, int count) {
        List<JsonObject> found = new ArrayList<>();
        waitFor(count + " event(s) " + name + " " + value, () -> {
            StatisticHelper.flushEventQueue();
            found.clear();
            for (JsonObject event : StatsEndpoints.events()) {
                JsonObject props = event.getAsJsonObject("properties");
                if (name.equals(event.get("_event_id").getAsString()) && props != null
                        && props.has(key) && value.equals(props.get(key).getAsString())) {
                    found.add(props);
                }
            }
            return found.size() >= count;
        });
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (the servers answer on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the game's sign-in callback received. */
    static final class Result implements GameServiceSignInCallback {
        String userInfo;
        int code;
        String message;

        @Override
        public void onSignInSuccess(String userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public void onSignInFailed(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
