/*
 * Checks the events the stats SDK queues while the game runs, read back from its log lines through
 * queuedEvents. Logging is switched on only after startGame, so the startup's own events stay out
 * of what the assertions read. upTypes narrows the ads_report events to one adzId and keeps their
 * upType values in queue order, so an assertion on its list checks both which reports came and
 * their sequence.
 */
package ads;

import static ads.AdsTestSupport.idle;
import static ads.AdsTestSupport.queuedEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adv.core.AdsManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import app.common.Logger2;
import start.AppRunner;

/**
 * The ad reports of the running app, as the stats SDK queues them for its server: the reports of
 * an ad the game shows itself (GameAdsReportManager: request, fill, show, click, each click of a
 * show counted once), and the ads_revenue event of a shown ad.
 */
@RunWith(AppRunner.class)
public class AdReportsTest extends NetworkAdapterTestBase {

    @BeforeClass
    public static void freshProcess() throws Exception {
        AdsTestSupport.freshProcess();
    }

    @Override
    void resetProcess() throws Exception {
        // Turned off before the singletons are dropped, so the next test's startup writes no
        // queued lines.
        Logger2.enabled = false;
        AdsTestSupport.freshProcess();
    }

    /**
     * Returns an empty list when no report of that adzId was queued, so a missing report shows up
     * in the order assertion.
     */
    private static List<Integer> upTypes(String adzId) throws Exception {
        List<Integer> types = new ArrayList<>();
        for (JSONObject report : queuedEvents("ads_report")) {
            if (adzId.equals(report.optString("adzId"))) {
                types.add(report.getInt("upType"));
            }
        }
        return types;
    }

    @Test
    public void reportsOfAnAdTheGameShowsItself() throws Exception {
        startGame();
        Logger2.enabled = true;

        // Five calls with the last one repeated: each queues its own ads_report, so five upTypes
        // come out, while the repeated call adds a second ads_click_new flagged reClick 1.
        AdsManager.getInstance().reportGameAds("1", "INTERSTITAL4", "");
        AdsManager.getInstance().reportGameAds("2", "INTERSTITAL4", "");
        AdsManager.getInstance().reportGameAds("3", "INTERSTITAL4", "");
        AdsManager.getInstance().reportGameAds("4", "INTERSTITAL4", "");
        AdsManager.getInstance().reportGameAds("4", "INTERSTITAL4", "");
        idle(500);

        List<Integer> reports = upTypes("2104");
        assertEquals("[1, 2, 3, 6, 4]", reports.toString());
        List<JSONObject> clicks = queuedEvents("ads_click_new");
        assertEquals(2, clicks.size());
        assertEquals(1, clicks.get(1).getInt("reClick"));
    }

    @Test
    public void aShownAdsRevenueIsAnAdsRevenueEvent() throws Exception {
        startGame();
        Logger2.enabled = true;

        AdsManager.getInstance().showInterstitial("level_end");
        idle(500);

        List<JSONObject> revenues = queuedEvents("ads_revenue");
        assertEquals(1, revenues.size());
        assertEquals("INTERSTITAL", revenues.get(0).getString("adzCode"));
        // Compared within 1e-9, since 0.002 has no exact binary value.
        assertEquals(0.002, revenues.get(0).getDouble("revenue"), 1e-9);
        assertTrue(revenues.get(0).has("ad_class_name"));
    }
}
