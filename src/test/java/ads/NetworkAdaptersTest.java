/*
 * Runs each ad format through a network adapter in the running app. Each test serves a placement
 * line, starts the game, and drives the show through AdsManager. It then checks the screen text,
 * the game callbacks by method id, and, for the house ad, the queued ads_report events. The
 * failure tests set noFill on a StandInNetwork class before startGame. They then check either that
 * the placement stays without an ad or that the next line serves.
 */
package ads;

import static ads.AdsTestSupport.callback;
import static ads.AdsTestSupport.findText;
import static ads.AdsTestSupport.idle;
import static ads.AdsTestSupport.queuedEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adv.core.AdsManager;
import com.synovan.adapters.IconCacheAdapter;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import app.common.Logger2;
import start.AppRunner;

/**
 * The ad networks' adapters in the running app, one test per ad format: a placement of the ad
 * config is served by the network (as a new ad config would set it), the placement's controller
 * makes the network's adapter from the config, the adapter loads and shows through the network's
 * stand-in, and the game gets the results as its callbacks. Then the failure paths: a network with
 * no ad.
 */
@RunWith(AppRunner.class)
public class NetworkAdaptersTest extends NetworkAdapterTestBase {
    /**
     * The ad id string of these lines is this prefix with a unit id appended, e.g. MINTEGRAL_IDS +
     * "1010003" gives "118001,6a1b2c3d4e5f,1010003".
     */
    private static final String MINTEGRAL_IDS = "118001,6a1b2c3d4e5f,";

    @BeforeClass
    public static void freshProcess() throws Exception {
        AdsTestSupport.freshProcess();
    }

    @Test
    public void nativeBannerShowsTheNetworksAdAndCountsItsClick() throws Exception {
        // The unit id appended here is the one the native banner shows as "Native ad 1010003".
        serve("BANNER", "{\"adPlatDistribConfigs\": [" + line(821, MINTEGRAL_IDS + "1010003", 0.3, 1) + "]}");
        startGame();
        AdsManager.getInstance().showBanner(1, 10100);
        waitFor("native banner on screen", () -> findText(screen, "Native ad 1010003") != null);

        tapAd("Native ad 1010003");
        // A click on the native banner reaches the game with adzType 0, the same as a plain
        // banner.
        assertEquals(0, callback(start, "71").getInt("adzType"));
        AdsManager.getInstance().hideBanner();
        idle(500);
        assertNull(findText(screen, "Native ad 1010003"));
    }

    @Test
    public void bidInterstitialWinsItsBidShowsAndCloses() throws Exception {
        // Only a bidPlatVirIds list is served, with no waterfall lines, so this interstitial can
        // come only from the bid.
        serveGamePlay("\"bidPlatVirIds\": [" + line(326, MINTEGRAL_IDS + "1010002", 1.0, 1) + "]");
        startGame();
        waitFor("bid interstitial loaded", () -> AdsManager.getInstance().isGamePlayInterstitialReady());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        assertEquals(AdsManager.INTERSTITIAL_SHOWN, callback(start, "64").getInt("result"));
        assertNotNull(findText(screen, "Interstitial ad 1010002"));
        tap("Close");
        assertNotNull(callback(start, "65"));
        assertNull(findText(screen, "Interstitial ad 1010002"));
        // The same adapter bids and loads the next one.
        waitFor("the next bid interstitial loaded", () -> AdsManager.getInstance().isGamePlayInterstitialReady());
    }

    @Test
    public void interstitialVideoWatchedToItsEndGivesTheReward() throws Exception {
        serve("VIDEO", "{\"adPlatDistribConfigs\": [" + line(241, MINTEGRAL_IDS + "1010005", 6.0, 1) + "]}");
        startGame();
        waitFor("interstitial video loaded", () -> AdsManager.getInstance().isVideoReady());

        AdsManager.getInstance().showVideo(9, "double_coins");
        idle(500);
        assertNotNull(findText(screen, "Interstitial video ad 1010005"));
        // Advancing by VIDEO_MS completes the view, so Close yields result 0 with the videoFlag 9
        // passed to showVideo.
        idle(com.mbridge.msdk.StandInNetwork.VIDEO_MS);
        tap("Close");
        JSONObject result = callback(start, "67");
        assertEquals(9, result.getInt("videoFlag"));
        assertEquals(0, result.getInt("result"));
    }

    @Test
    public void mediatedInterstitialPassesItsImpressionRevenueToTheGame() throws Exception {
        // A mediated line with floor 0.001; its ad id string carries the mediation key and the
        // unit lp_unit_1.
        serveGamePlay("\"adPlatDistribConfigs\": [" + line(734, "85460dcd,lp_unit_1", 0.001, 1) + "]");
        startGame();
        waitFor("LevelPlay interstitial loaded", () -> AdsManager.getInstance().isGamePlayInterstitialReady());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        assertNotNull(findText(screen, "Interstitial ad lp_unit_1"));
        JSONObject ecpm = callback(start, "69");
        assertEquals(1, ecpm.getInt("adzType"));
        // The revenue is passed to the game as the eCPM unchanged, with adzType 1; the bid video
        // in the other test divides by 1000 instead.
        assertEquals(com.unity3d.mediation.StandInNetwork.revenue, ecpm.getDouble("ecpm"), 1e-9);
        tap("Close");
        assertNotNull(callback(start, "65"));
    }

    @Test
    public void houseAdShowsAndClosesByItsButton() throws Exception {
        serveGamePlay("\"adPlatDistribConfigs\": [" + line(528, "house_pid_7", 0.5, 1) + "]");
        Logger2.enabled = true;
        startGame();
        // Both checks run right after startGame with no waitFor, so the house ad is ready by the
        // time the game has started.
        assertTrue(IconCacheAdapter.getInstance().isInit());
        assertTrue(AdsManager.getInstance().isGamePlayInterstitialReady());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        assertEquals(AdsManager.INTERSTITIAL_SHOWN, callback(start, "64").getInt("result"));
        assertNotNull(findText(screen, "House ad house_pid_7"));
        tap("Close");
        assertNotNull(callback(start, "65"));
        assertNull(findText(screen, "House ad house_pid_7"));
        // Its reports begin with the request.
        List<Integer> upTypes = new ArrayList<>();
        // Only reports whose adIdVals is this placement's id are kept, in queue order.
        for (JSONObject report : queuedEvents("ads_report")) {
            if ("house_pid_7".equals(report.optString("adIdVals"))) {
                upTypes.add(report.getInt("upType"));
            }
        }
        // Logger2 is switched back off before the check below, so a failing assertion does not
        // leave it on for later tests.
        Logger2.enabled = false;
        // The first report for this ad has upType 1, which the test takes as the request.
        assertEquals(Integer.valueOf(1), upTypes.get(0));
    }

    @Test
    public void admobGamePlayInterstitialShowsAndCloses() throws Exception {
        // No placement is served here, so the interstitial comes from the config the process
        // starts with; it is found by its label alone.
        startGame();
        assertTrue(AdsManager.getInstance().isGamePlayInterstitialReady());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        assertEquals(AdsManager.INTERSTITIAL_SHOWN, callback(start, "64").getInt("result"));
        assertNotNull(findText(screen, "Interstitial ad"));
        tap("Close");
        assertNotNull(callback(start, "65"));
    }

    @Test
    public void aBidWithNoAdLeavesThePlacementWithoutAnAd() throws Exception {
        com.mbridge.msdk.StandInNetwork.noFill = true;
        serveGamePlay("\"bidPlatVirIds\": [" + line(326, MINTEGRAL_IDS + "1010002", 1.0, 1) + "]");
        startGame();
        // Thirty seconds of looper time let the bid round finish with no fill before readiness is
        // checked.
        idle(30000);
        assertFalse(AdsManager.getInstance().isGamePlayInterstitialReady());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        // Showing with nothing loaded still sends method 64, now with INTERSTITIAL_NOT_SHOWN.
        assertEquals(AdsManager.INTERSTITIAL_NOT_SHOWN, callback(start, "64").getInt("result"));
    }

    @Test
    public void aMediationWithNoAdPassesThePlacementToTheNextGroup() throws Exception {
        com.unity3d.mediation.StandInNetwork.noFill = true;
        // The mediated line (floor 2.0, last argument 1) has no fill, so the house line with last
        // argument 2 is the one that loads and shows.
        serveGamePlay("\"adPlatDistribConfigs\": [" + line(734, "85460dcd,lp_unit_1", 2.0, 1) + ", "
                + line(528, "house_pid_8", 0.5, 2) + "]");
        startGame();
        waitFor("house ad loaded", () -> AdsManager.getInstance().isGamePlayInterstitialReady());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        assertNotNull(findText(screen, "House ad house_pid_8"));
    }
}
