package ads;

import static ads.AdsTestSupport.callback;
import static ads.AdsTestSupport.callbackCount;
import static ads.AdsTestSupport.findText;
import static ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.adv.core.AdsManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;

/**
 * The ad jobs in the running app: the game activity is up, the placements of the ad config load
 * through their adapters and the stand-in networks, and the game's requests go through
 * com.adv.core.AdsManager; the game gets the results as its callbacks.
 */
@RunWith(AppRunner.class)
public class AdJobsTest extends NetworkAdapterTestBase {

    /**
     * Runs once before this class's first app is built, so singletons left by an earlier test
     * class don't carry over into it.
     */
    @BeforeClass
    public static void freshProcess() throws Exception {
        AdsTestSupport.freshProcess();
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        startGame();
        // Placements load during the 15 s of looper time that startGame idles; the show below
        // needs a ready interstitial.
        assertTrue(AdsManager.getInstance().isInterstitialReady());

        AdsManager.getInstance().showInterstitial("level_end");
        // The show runs on the main looper, so the screen and the callbacks change only after
        // idling.
        idle(500);
        assertEquals(AdsManager.INTERSTITIAL_SHOWN, callback(start, "64").getInt("result"));
        assertNotNull(findText(screen, "Interstitial ad"));

        tap("Close");
        assertNotNull(callback(start, "65"));
        assertNull(findText(screen, "Interstitial ad"));
    }

    @Test
    public void rewardedVideoGivesTheRewardOnClose() throws Exception {
        startGame();
        assertTrue(AdsManager.getInstance().isVideoReady());

        // The flag 7 passed here comes back as videoFlag in the result, which lets the game match
        // a result to its request; idle(2000) lets the video play before Close is tapped.
        AdsManager.getInstance().showVideo(7, "double_coins");
        idle(2000);
        tap("Close");

        JSONObject result = callback(start, "67");
        assertEquals(7, result.getInt("videoFlag"));
        assertEquals(0, result.getInt("result"));
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        startGame();
        AdsManager.getInstance().showBanner(1, 10100);
        idle(500);
        View banner = findText(screen, "Banner ad");
        assertNotNull(banner);

        AdsManager.getInstance().hideBanner();
        idle(500);
        // findText returns only shown views, so this holds whether the banner view is removed or
        // just hidden.
        assertNull(findText(screen, "Banner ad"));
    }

    @Test
    public void collapsibleBannerShows() {
        startGame();
        AdsManager.getInstance().showCollapsibleBanner(21, 80);
        idle(500);
        assertNotNull(findText(screen, "Banner ad"));

        AdsManager.getInstance().hideCollapsibleBanner();
        idle(500);
        assertNull(findText(screen, "Banner ad"));
    }

    @Test
    public void hotSplashShowsWhenThePlayerComesBack() {
        startGame();
        // Pausing and stopping, then starting and resuming the activity, is the return to the app
        // that brings up the app-open ad.
        game.pause().stop();
        idle(500);
        game.start().resume();
        idle(500);
        assertNotNull(findText(screen, "App open ad"));

        tap("Close");
        assertNull(findText(screen, "App open ad"));
    }

    @Test
    public void iconShowsAndClosesByItsButton() {
        startGame();
        AdsManager.getInstance().showIcon();
        idle(500);
        assertNotNull(findText(screen, "Native ad ICON-7011"));

        // tap asserts that Close is on screen, so the icon's close button must be shown by the end
        // of these extra 4 s.
        idle(4000);
        tap("Close");
        assertNull(findText(screen, "Native ad ICON-7011"));
    }

    @Test
    public void nativeOverPlaysAndStops() {
        startGame();
        AdsManager.getInstance().playNativeOver();
        idle(500);
        assertNotNull(findText(screen, "Native ad OVER-3011"));

        AdsManager.getInstance().stopNativeOver();
        idle(500);
        assertNull(findText(screen, "Native ad OVER-3011"));
    }

    @Test
    public void nativeGameAdShowsInTheGamesAreaAndHides() throws Exception {
        startGame();
        AdsManager.getInstance().showNatGameAd(40, 300, 400, 300);
        idle(500);
        View title = findText(screen, "Native ad BIG-3021");
        assertNotNull(title);
        assertEquals(1, callback(start, "70").getInt("result"));

        AdsManager.getInstance().hideNatGameAd();
        idle(500);
        assertNull(findText(screen, "Native ad BIG-3021"));
    }

    @Test
    public void noFillReportsTheFailureToTheGame() throws Exception {
        com.mbridge.msdk.StandInNetwork.noFill = true;
        // Counted before startGame because the load failure's callback arrives during startup,
        // before start is set.
        int before = callbackCount();
        startGame();
        assertEquals(0, callback(before, "66").getInt("status"));

        AdsManager.getInstance().showVideo(4, "revive");
        idle(500);
        JSONObject result = callback(start, "67");
        assertEquals(4, result.getInt("videoFlag"));
        // result 1 here, against 0 in the rewarded test, marks the failed show for the same
        // videoFlag.
        assertEquals(1, result.getInt("result"));
    }
}
