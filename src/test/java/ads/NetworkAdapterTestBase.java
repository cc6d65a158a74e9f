package ads;

import static ads.AdsTestSupport.callbackCount;
import static ads.AdsTestSupport.findText;
import static ads.AdsTestSupport.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.configmanager.AdzConfigManager;
import com.jh.sdk.AdConfigManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.function.BooleanSupplier;

import water.jam.sort.bottle.match.game.GameAct;

/** What the ad network tests share: serving placements of the ad config, starting the game, taps. */
abstract class NetworkAdapterTestBase {
    ActivityController<GameAct> game;
    View screen;
    int start;
    private JsonObject config;

    @After
    public void endProcess() throws Exception {
        if (game != null) {
            game.pause().stop().destroy();
        }
        resetProcess();
    }

    /** Leaves the app as a new process finds it. */
    void resetProcess() throws Exception {
        AdsTestSupport.freshProcess();
    }

    /** The ad config's placement adzCode gets the fields of json (before the game starts). */
    void serve(String adzCode, String json) {
        if (config == null) {
            config = AdzConfigManager.readAdzConfig(RuntimeEnvironment.getApplication());
        }
        for (JsonElement element : config.getAsJsonArray("adzs")) {
            JsonObject adz = element.getAsJsonObject();
            if (adzCode.equals(adz.get("adzCode").getAsString())) {
                for (Map.Entry<String, JsonElement> field : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    adz.add(field.getKey(), field.getValue());
                }
            }
        }
        AdConfigManager.getInstance().load(config);
    }

    static String line(int platId, String adIdVals, double price, int priority) {
        return "{\"platId\": " + platId + ", \"adIdVals\": \"" + adIdVals + "\", \"price\": " + price
                + ", \"priority\": " + priority + ", \"percent\": 50}";
    }

    /** The game-play interstitial, served by the app's own ad stack with these lines. */
    void serveGamePlay(String lines) {
        serve("INTERSTITAL5", "{\"adzUnionType\": 0, \"adzUnionIdVals\": \"\", " + lines + "}");
    }

    void startGame() {
        game = Robolectric.buildActivity(GameAct.class).setup();
        screen = game.get().getWindow().getDecorView();
        idle(15000);
        start = callbackCount();
    }

    /** Runs the app (its main thread and, in real time, its network threads) until done holds. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue(what, done.getAsBoolean());
    }

    void tap(String text) {
        View view = findText(screen, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        view.performClick();
        idle(500);
    }

    /** A tap on the ad's text lands on the ad view that takes clicks. */
    void tapAd(String text) {
        View view = findText(screen, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(500);
    }
}
