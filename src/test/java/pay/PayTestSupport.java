package pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.StandInStore;
import com.common.ad.PayManager;
import com.common.pay.PayApi;
import com.common.pay.PayData;
import com.common.pay.PayDataStore;
import com.common.pay.PayManagerCom;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayNewOrderOut;
import com.common.pay.ResultCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.PayEndpoints;
import stubserver.StubServer;
import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/**
 * Starts the app up to the game's activity, with the app's Google Play key set to a key pair this
 * test made (the store stand-in signs the purchases a test pays with its private half); helpers to
 * wait for the server and read the game's callbacks.
 */
abstract class PayTestSupport {
    static final String PREFIX = "water.jam.sort.bottle.match.game.";
    static final String COIN1 = PREFIX + "coin1";
    static final String COIN2 = PREFIX + "coin2";
    static final String COIN3 = PREFIX + "coin3";
    static final String BIGBUNDLE = PREFIX + "bigbundle";

    Application app;
    GameAct game;
    KeyPair key;
    private int messagesBefore;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        key = generator.generateKeyPair();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(PayManagerCom.PUBLIC_KEY_SETTING,
                Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
        // The store, the pay server and the local order store outlive one test's Application.
        StandInStore.reset();
        PayEndpoints.reset();
        PaySqliteHelper.getInstance(app).clearAll();

        Robolectric.buildActivity(StartAct.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("StartAct started the game", next);
        messagesBefore = UnityPlayer.receivedMessages().size();
        game = Robolectric.buildActivity(GameAct.class, next).setup().get();
        // Billing connects with the game; it loads the products and finishes what was left (26).
        waitFor("billing and products", () -> PayManager.getInstance().isReady()
                && PayManager.getInstance().getProductInfos().size() == 17);
        waitFor("start-up restore", () -> !callbacks("26").isEmpty());
        StubServer.clear();
        messagesBefore = UnityPlayer.receivedMessages().size();
    }

    /**
     * Lets the requests still on their way finish (their answers are delivered on the main looper),
     * so none is left holding up the next test's requests to the same path.
     */
    @After
    public void drainRequests() {
        long end = System.nanoTime() + Duration.ofSeconds(1).toNanos();
        while (System.nanoTime() < end) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The data of each game callback of that id since the test started: a JSONObject (map) or JSONArray (list). */
    List<Object> callbacks(String methodId) {
        List<Object> list = new ArrayList<>();
        List<String[]> all = UnityPlayer.receivedMessages();
        for (String[] message : all.subList(Math.min(messagesBefore, all.size()), all.size())) {
            try {
                JSONObject data = new JSONObject(message[2]);
                if (methodId.equals(data.optString("methodId"))) {
                    list.add(data.get("params"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return list;
    }

    JSONObject awaitMap(String methodId) {
        waitFor("game callback " + methodId, () -> !callbacks(methodId).isEmpty());
        return (JSONObject) callbacks(methodId).get(0);
    }

    JSONArray awaitList(String methodId) {
        waitFor("game callback " + methodId, () -> !callbacks(methodId).isEmpty());
        return (JSONArray) callbacks(methodId).get(0);
    }

    /** An order made with the pay server and kept in the local store, as the buy step makes it. */
    PayData newOrder(String sku, float amount) {
        final PayData[] made = new PayData[1];
        PayApi.newOrderNoBizInfo(game, sku, sku, sku, amount, "google", "", new ResultCallback<PayNewOrderOut>() {
            @Override
            public void onSuccess(PayNewOrderOut out) {
                made[0] = new PayData(out.getOrderNo(), sku, "1", out.getOrderSign());
                PayDataStore.getInstance().savePayData(game, made[0]);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                throw new AssertionError("newOrder failed: " + code + " " + errorMsg);
            }
        });
        waitFor("new order", () -> made[0] != null);
        return made[0];
    }
}
