package ads;

import static ads.AdsTestSupport.callback;
import static ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adv.core.AdsManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import config.OnlineConfig;
import start.AppRunner;
import stubserver.ConfigEndpoints;

/**
 * Ad revenue in the running app: the revenue of a shown ad (the stand-in network pays 0.002 USD)
 * goes to the game (68) with the ad's eCPM (69), to Firebase as ad_impression, and counts toward
 * the LTV tiers of the online config (ad_top_revenue: tier top1 at 0.002 USD in 7 days).
 */
@RunWith(AppRunner.class)
public class AdRevenueTest extends NetworkAdapterTestBase {

    @BeforeClass
    public static void freshProcess() throws Exception {
        AdsTestSupport.freshProcess();
    }

    private static List<String> firebaseEvents(int from) {
        List<String> names = new ArrayList<>();
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents();
        for (int i = from; i < events.size(); i++) {
            names.add(events.get(i).name);
        }
        return names;
    }

    @Test
    public void revenueOfAShownAdReachesTheGameFirebaseAndTheLtvTier() throws Exception {
        // A threshold list makes the summed revenue go out under its own event per threshold.
        ConfigEndpoints.serveConfigParam("ad_revenue_threshold_list", "0.001");
        startGame();
        OnlineConfig.onUattConfigUpdated();
        waitFor("the threshold list", () -> "0.001".equals(OnlineConfig.getValue("ad_revenue_threshold_list")));
        int firebaseStart = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents().size();

        AdsManager.getInstance().showInterstitial("level_end");
        idle(500);
        tap("Close");

        JSONObject value = callback(start, "68");
        assertEquals("INTERSTITAL", value.getString("adzCode"));
        assertEquals(0.002, value.getDouble("revenue"), 1e-9);
        JSONObject ecpm = callback(start, "69");
        assertEquals(1, ecpm.getInt("adzType"));
        List<String> events = firebaseEvents(firebaseStart);
        assertTrue(events.toString(), events.contains("ad_impression"));
        assertTrue(events.toString(), events.contains("ads_revenue_7days_top1"));
        // The ad's 0.002 USD reaches the threshold 0.001 at once.
        assertTrue(events.toString(), events.contains("ad_revenue_sum0_001"));
    }

    @Test
    public void priceOfAnAdTheGameShowsItselfCountsAsAdRevenue() throws Exception {
        startGame();

        AdsManager.getInstance().reportGameAds("3", "INTERSTITAL4", "");
        AdsManager.getInstance().reportGameAds("22", "INTERSTITAL4", "1500");
        idle(500);

        JSONObject value = callback(start, "68");
        assertEquals("INTERSTITAL4", value.getString("adzCode"));
        assertEquals(0.0015, value.getDouble("revenue"), 1e-9);
    }
}
