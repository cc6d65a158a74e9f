/*
 * Tests the request engines directly, without the game: each test builds an AdConfig with test
 * networks, wraps it in a controller whose getAdapterClass returns TestAdapter for every platId,
 * and drives time with idle. TestAdapter logs every request with its floor price into REQUESTS,
 * answers after 100 ms as ANSWERS says, and records shows in SHOWN; Events records what the
 * placement's listener hears. The controllers get only the adapter's class, so these static lists
 * are how the test reaches the adapters, and clear empties them and drops the singletons after
 * each test.
 */
package ads;

import static ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.controllers.GameInterRepeatAdController;
import com.jh.controllers.InterClusterAdController;
import com.jh.controllers.InterstitialAdController;
import com.synovan.adapters.BaseInterstitialAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.AdObjectListener;
import callback.RewardAdListener;
import l1.AdConfig;
import l1.AdPlatConfig2;
import start.AppRunner;

/**
 * The rules of the request engines, with test networks whose answers each test sets: the waterfall
 * order by price and group, request time-outs and failures, the cluster's cache limit and the
 * repeat-explore floor prices.
 */
@RunWith(AppRunner.class)
public class ControllerRulesTest {

    /** How each test network answers: "fill", "fail" or "silent" (never answers). */
    static final Map<Integer, String> ANSWERS = new HashMap<>();
    /** Each request made: {platId, floor price}. */
    static final List<double[]> REQUESTS = new ArrayList<>();
    /**
     * The platIds of the adapters that showed, in show order.
     */
    static final List<Integer> SHOWN = new ArrayList<>();

    /** A test network's interstitial adapter. */
    public static class TestAdapter extends BaseInterstitialAdapter {
        private boolean loaded;

        public TestAdapter(Context ctx, AdConfig config, AdPlatConfig2 plat, AdObjectListener listener) {
            super(ctx, config, plat, listener);
        }

        @Override
        public boolean startRequestAd() {
            // The floor is the one the controller put into the plat's extra params, 0 when there
            // are none; the repeat-explore test reads its lowered and raised floors from here.
            double floor = getPlatExtraParam() == null ? 0 : getPlatExtraParam().getMaxFloorPrice();
            REQUESTS.add(new double[]{getAdPlatId(), floor});
            String answer = ANSWERS.getOrDefault(getAdPlatId(), "fill");
            // The answer comes 100 ms later on the main looper, so it lands during the test's
            // idle; "silent" posts a task that does nothing, leaving only the controller's own
            // time-out to end the wait.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if ("fill".equals(answer)) {
                    // Set before notifying, so isLoaded is already true when the controller reacts
                    // to the success.
                    loaded = true;
                    notifyRequestAdSuccess();
                } else if ("fail".equals(answer)) {
                    notifyRequestAdFail(3, "no fill");
                }
            }, 100);
            return true;
        }

        /** Shows, and the user closes the ad a moment later. */
        @Override
        public void startShowAd() {
            // The ad is used up once shown, so isLoaded stays false until another fill.
            loaded = false;
            SHOWN.add(getAdPlatId());
            notifyShowAd();
            new Handler(Looper.getMainLooper()).postDelayed(this::notifyCloseAd, 100);
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void onFinishClearCache() {
            loaded = false;
        }
    }

    /** What the placement's listener heard. */
    static class Events implements RewardAdListener, RewardAdListener.TryShowListener {
        final List<String> heard = new ArrayList<>();
        /**
         * Stays -1 when no show succeeded.
         */
        double shownPrice = -1;

        public void onAdLoad(String id) {
            heard.add("load");
        }

        public void onShowAd(String id) {
            heard.add("show");
        }

        public void onAdLoadFailed(String id, String msg) {
            heard.add("fail");
        }

        public void onClickAd(String id) {
        }

        public void onVideoRewarded(String id, String transactionId) {
        }

        public void onVideoCompleted(String id) {
        }

        public void onCloseAd(String id) {
            heard.add("close");
        }

        public void onTryShowSuccess(String id, double price) {
            shownPrice = price;
        }

        public void onTryShowFailed(String id, String msg) {
            heard.add("show failed");
        }
    }

    private final Events events = new Events();

    @BeforeClass
    public static void freshProcess() throws Exception {
        AdsTestSupport.freshProcess();
    }

    @After
    public void clear() throws Exception {
        // The lists are static and would otherwise carry one test's requests and shows into the
        // next test's counts.
        ANSWERS.clear();
        REQUESTS.clear();
        SHOWN.clear();
        AdsTestSupport.freshProcess();
    }

    private static AdConfig config(String code, int reqOpzRule, AdPlatConfig2... plats) {
        AdConfig config = new AdConfig(1, code);
        // For example, code RULES1 has six characters and gives adzId 96.
        config.adzId = "9" + code.length();
        config.reqOpzRule = reqOpzRule;
        config.skipOutTime = 60;
        config.reqOutTime = 300;
        config.reqInterTime = 10;
        for (AdPlatConfig2 plat : plats) {
            config.adPlatDistribConfigs.add(plat);
        }
        return config;
    }

    private static AdPlatConfig2 plat(int platId, double price, int priority) {
        AdPlatConfig2 plat = new AdPlatConfig2();
        plat.platId = platId;
        plat.adIdVals = "unit" + platId;
        plat.price = price;
        plat.priority = priority;
        // For example, plat(5, 2.0, 1) gets percent 5 and adIdVals unit5.
        plat.percent = platId % 100;
        return plat;
    }

    private static int requests(int platId) {
        int count = 0;
        for (double[] request : REQUESTS) {
            // The ids are small whole numbers, held exactly in the double, so == compares them
            // reliably.
            count += request[0] == platId ? 1 : 0;
        }
        return count;
    }

    private InterstitialAdController waterfall(AdConfig config) {
        // The anonymous subclass sends every platId to TestAdapter, so no real network SDK is
        // touched.
        return new InterstitialAdController(config, RuntimeEnvironment.getApplication(), events) {
            @Override
            public Class<?> getAdapterClass(int platId) {
                return TestAdapter.class;
            }
        };
    }

    @Test
    public void waterfallShowsTheHighestPricedAdOfTheGroup() {
        // Both networks share priority 1 and so form one group; the one priced 3.0 must win
        // although it is listed second.
        InterstitialAdController controller = waterfall(config("RULES1", 0, plat(1, 1.0, 1), plat(2, 3.0, 1)));
        controller.load();
        idle(5000);
        assertTrue(controller.isLoaded());

        controller.show((RewardAdListener.TryShowListener) events);
        assertEquals(2, (int) SHOWN.get(0));
        assertEquals(3.0, events.shownPrice, 0.0001);
    }

    @Test
    public void waterfallAsksTheNextGroupAfterAFailureOrATimeOut() {
        ANSWERS.put(1, "fail");
        ANSWERS.put(2, "silent");
        InterstitialAdController controller = waterfall(config("RULES2", 0, plat(1, 3.0, 1), plat(2, 2.0, 2), plat(3, 1.0, 3)));
        controller.load();
        idle(5000);
        // After 5 s network 1 has failed and network 2 is still silent: network 2 was asked once
        // and network 3 not at all, so a silent network holds the waterfall until its time-out.
        assertEquals(1, requests(2));
        assertEquals(0, requests(3));

        // Only after a further 60 s does the waterfall give up on network 2 and ask network 3,
        // which fills.
        idle(60000);
        assertEquals(1, requests(3));
        assertTrue(controller.isLoaded());
    }

    @Test
    public void waterfallWithNoFillTellsTheListenerAndRetries() {
        ANSWERS.put(1, "fail");
        InterstitialAdController controller = waterfall(config("RULES3", 0, plat(1, 3.0, 1)));
        controller.load();
        idle(5000);
        // The only network failed, so the listener hears fail and nothing is loaded.
        assertTrue(events.heard.contains("fail"));
        assertFalse(controller.isLoaded());
        assertEquals(1, requests(1));

        // No new load call is made; the second request within 11 s more comes from the
        // controller's own retry.
        idle(11000);
        assertEquals(2, requests(1));
    }

    @Test
    public void clusterStopsExploringAtItsCacheLimit() {
        // The key is the placement code followed by _new_exploratory_price, stored before the
        // controller is built so it is there when the controller starts.
        SharedPreferencesUtil.getInstance().setString("RULES4_new_exploratory_price", "2.0");
        AdConfig config = config("RULES4", 777, plat(1, 1.0, 1), plat(2, 2.0, 2));
        // Limits the cluster's cache to one ad.
        config.customParams.put("cache_number", "1");
        InterClusterAdController controller = new InterClusterAdController(config, RuntimeEnvironment.getApplication(), events) {
            @Override
            public Class<?> getAdapterClass(int platId) {
                return TestAdapter.class;
            }
        };
        controller.load();
        idle(10000);
        // Within 10 s each network was asked exactly once.
        assertEquals(1, requests(2));
        assertEquals(1, requests(1));

        controller.show((RewardAdListener.TryShowListener) events);
        assertEquals(2, (int) SHOWN.get(0));
        idle(10000);
        // Even after the cached ad from network 2 was shown, network 2 gets no second request in
        // the next 10 s.
        assertEquals(1, requests(2));
    }

    @Test
    public void repeatExploreLowersTheFloorAfterMissesAndRaisesItAfterAFill() {
        // Network 5 always fails and network 6 keeps the default fill, so the floors traced below
        // come from misses on 5 and the fill on 6.
        ANSWERS.put(5, "fail");
        GameInterRepeatAdController controller = new GameInterRepeatAdController(
                config("RULES5", 832, plat(5, 2.0, 1), plat(6, 1.0, 2)), RuntimeEnvironment.getApplication(), events) {
            @Override
            public Class<?> getAdapterClass(int platId) {
                return TestAdapter.class;
            }
        };
        controller.load();
        idle(2000);
        // Each miss on network 5 lowers its floor by a fifth: 2.0, then 2.0 × 0.8 = 1.6, then 1.6
        // × 0.8 = 1.28; the fourth request has floor 0, then network 6 is asked at its 1.0 and
        // fills, after which network 5 is tried again at 1.2.
        double[][] expected = {{5, 2.0}, {5, 1.6}, {5, 1.28}, {5, 0}, {6, 1.0}, {5, 1.2}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("request " + i + " network", expected[i][0], REQUESTS.get(i)[0], 0);
            assertEquals("request " + i + " floor", expected[i][1], REQUESTS.get(i)[1], 0.0001);
        }
        // The fill from network 6 leaves the placement loaded.
        assertTrue(controller.isLoaded());
    }
}
