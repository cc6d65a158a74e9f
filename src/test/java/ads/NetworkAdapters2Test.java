/*
 * Runs whole ad placements in the app for a second group of networks. Each test serves a placement
 * with serve or serveGamePlay and calls startGame. It then drives the placement through AdsManager
 * and checks two things: the game's callbacks, read with callback(start, id), and the screen, read
 * with findText. The StandInNetwork classes are static, so a test sets their fields (noFill, bid)
 * before startGame and reads their privacy maps afterwards.
 */
package ads;

import static ads.AdsTestSupport.callback;
import static ads.AdsTestSupport.callbackCount;
import static ads.AdsTestSupport.findText;
import static ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.adv.core.AdsManager;
import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;

/**
 * The second set of ad networks in the running app (Unity Ads, zMaticoo, DT Exchange, InMobi...),
 * one test per ad format: a placement of the ad config is served by the network, its controller
 * makes the network's adapter from the config, the adapter starts the network's SDK and loads and
 * shows through the network's stand-in, and the game gets the results as its callbacks. Then the
 * privacy state the SDKs get when they start, and the failure paths.
 */
@RunWith(AppRunner.class)
public class NetworkAdapters2Test extends NetworkAdapterTestBase {

    /**
     * Runs once before the first test of the class, so its tests begin from the state
     * AdsTestSupport.freshProcess sets up.
     */
    @BeforeClass
    public static void freshProcess() throws Exception {
        AdsTestSupport.freshProcess();
    }

    @Test
    public void bannerLoadsOnceItsSdkStartedShowsAndCountsItsClick() throws Exception {
        // One waterfall line: platform id 642, its ad id string, floor 0.3 and 1 as the last
        // argument.
        serve("BANNER", "{\"adPlatDistribConfigs\": [" + line(642, "unity_game_1,banner_642", 0.3, 1) + "]}");
        startGame();
        AdsManager.getInstance().showBanner(1, 10100);
        // The banner appears only once the network has loaded it, so the test polls the screen
        // rather than idling a fixed time.
        waitFor("banner on screen", () -> findText(screen, "Banner ad banner_642") != null);

        tapAd("Banner ad banner_642");
        // The click reaches the game as the callback with method id 71, whose adzType is 0 for
        // this banner.
        assertEquals(0, callback(start, "71").getInt("adzType"));
        AdsManager.getInstance().hideBanner();
        idle(500);
        assertNull(findText(screen, "Banner ad banner_642"));
    }

    @Test
    public void interstitialShowsOverTheGameAndCloses() throws Exception {
        serveGamePlay("\"adPlatDistribConfigs\": [" + line(258, "zmaticoo_key,inter_258", 1.0, 1) + "]");
        startGame();
        waitFor("interstitial loaded", () -> AdsManager.getInstance().isGamePlayInterstitialReady());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        // Method id 64 carries the show result; method id 65 only arrives once Close is tapped.
        assertEquals(AdsManager.INTERSTITIAL_SHOWN, callback(start, "64").getInt("result"));
        assertNotNull(findText(screen, "Interstitial ad inter_258"));
        tap("Close");
        assertNotNull(callback(start, "65"));
        assertNull(findText(screen, "Interstitial ad inter_258"));
    }

    @Test
    public void rewardedVideoWatchedToItsEndGivesTheReward() throws Exception {
        serve("VIDEO", "{\"adPlatDistribConfigs\": [" + line(678, "fyber_app_1,video_678", 6.0, 1) + "]}");
        startGame();
        waitFor("video loaded", () -> AdsManager.getInstance().isVideoReady());

        AdsManager.getInstance().showVideo(9, "double_coins");
        idle(500);
        assertNotNull(findText(screen, "Video ad video_678"));
        // Looper time moves on by the whole VIDEO_MS, so the view counts as complete before Close.
        // videoFlag 9 comes back as given to showVideo, and result 0 marks the reward.
        idle(com.fyber.inneractive.sdk.external.StandInNetwork.VIDEO_MS);
        tap("Close");
        JSONObject result = callback(start, "67");
        assertEquals(9, result.getInt("videoFlag"));
        assertEquals(0, result.getInt("result"));
    }

    @Test
    public void bidVideoIsPricedAtItsBidAndGivesTheReward() throws Exception {
        // The waterfall list is empty, so the bid line is the only source of a video.
        serve("VIDEO", "{\"adPlatDistribConfigs\": [], \"bidPlatVirIds\": [" + line(850, "inmobi_account,850001", 1.0, 1) + "]}");
        // The callback count before the start lets the loop below read only this test's callbacks.
        int before = callbackCount();
        startGame();
        waitFor("bid video loaded", () -> AdsManager.getInstance().isVideoReady());
        JSONObject ecpm = null;
        for (JSONObject message : AdsTestSupport.callbacks(before)) {
            // Later matches overwrite earlier ones, so the last method-69 callback with adzType 4
            // is the one checked.
            if ("69".equals(message.getString("methodId")) && message.getJSONObject("params").getInt("adzType") == 4) {
                ecpm = message.getJSONObject("params");
            }
        }
        // The game gets the bid divided by 1000 as its eCPM: a bid of 2500 arrives as 2.5.
        assertEquals(com.inmobi.ads.StandInNetwork.bid / 1000, ecpm.getDouble("ecpm"), 1e-9);

        AdsManager.getInstance().showVideo(5, "revive");
        idle(500 + com.inmobi.ads.StandInNetwork.VIDEO_MS);
        tap("Close");
        JSONObject result = callback(start, "67");
        assertEquals(5, result.getInt("videoFlag"));
        assertEquals(0, result.getInt("result"));
    }

    @Test
    public void networksGetTheUsersAgeWhenTheirSdksStart() throws Exception {
        // Stored before startGame so it is in place when each SDK starts; with "2" here, all three
        // networks below record an age restriction.
        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "2");
        serve("BANNER", "{\"adPlatDistribConfigs\": [" + line(642, "unity_game_1,banner_642", 0.3, 1) + "]}");
        serve("VIDEO", "{\"adPlatDistribConfigs\": [" + line(106, "inmobi_account,106001", 6.0, 1) + "]}");
        serveGamePlay("\"adPlatDistribConfigs\": [" + line(258, "zmaticoo_key,inter_258", 1.0, 1) + "]");
        startGame();
        AdsManager.getInstance().showBanner(1, 10100);
        // Waiting for all three formats means each of the three SDKs has started and taken its
        // privacy settings.
        waitFor("the SDKs started", () -> AdsManager.getInstance().isVideoReady()
                && AdsManager.getInstance().isGamePlayInterstitialReady() && findText(screen, "Banner ad banner_642") != null);

        assertEquals(true, com.unity3d.ads.StandInNetwork.metaData.get("user.nonbehavioral"));
        assertEquals(true, com.inmobi.ads.StandInNetwork.privacy.get("age_restricted"));
        assertEquals(true, com.maticoo.sdk.StandInNetwork.privacy.get("age_restricted"));
        // Under the app's GDPR flow a user outside the EEA gives no consent to pass.
        assertFalse(com.unity3d.ads.StandInNetwork.metaData.containsKey("gdpr.consent"));
        assertFalse(com.maticoo.sdk.StandInNetwork.privacy.containsKey("gdpr"));
    }

    @Test
    public void aBannerNetworkWithNoAdPassesThePlacementToTheNextLine() throws Exception {
        com.unity3d.ads.StandInNetwork.noFill = true;
        // The line with floor 0.9 has 1 as its last argument and the 0.3 line has 2; the no-fill
        // on the first leaves only the second line's banner.
        serve("BANNER", "{\"adPlatDistribConfigs\": [" + line(642, "unity_game_1,banner_642", 0.9, 1) + ", "
                + line(111, "vungle_app_1,banner_111", 0.3, 2) + "]}");
        startGame();
        AdsManager.getInstance().showBanner(1, 10100);
        waitFor("next line's banner on screen", () -> findText(screen, "Banner ad banner_111") != null);
        assertNull(findText(screen, "Banner ad banner_642"));
    }

    @Test
    public void aVideoBidOfNothingLeavesThePlacementWithoutAnAd() throws Exception {
        com.inmobi.ads.StandInNetwork.bid = 0;
        serve("VIDEO", "{\"adPlatDistribConfigs\": [], \"bidPlatVirIds\": [" + line(850, "inmobi_account,850001", 1.0, 1) + "]}");
        startGame();
        // Thirty seconds of looper time let the bid line request and fail before readiness is
        // checked.
        idle(30000);
        assertFalse(AdsManager.getInstance().isVideoReady());

        AdsManager.getInstance().showVideo(4, "revive");
        idle(500);
        JSONObject result = callback(start, "67");
        assertEquals(4, result.getInt("videoFlag"));
        // With no ad, showVideo still answers the game: videoFlag 4 comes back with result 1,
        // where a watched video gives 0.
        assertEquals(1, result.getInt("result"));
    }
}
