/*
 * Tests server-to-server bid lines in the running app. Each test serves a placement whose ads come
 * from bid lines, starts the game, and reads what StubServer recorded. That is the bid request at
 * BidEndpoints.REQUEST, and the win or loss notice at BidEndpoints.WIN or LOSS. The test then
 * shows the ad through AdsManager. BidEndpoints.price sets the bid the server answers with;
 * clearServer empties the records before each test, and resetProcess puts the price back to 2.0.
 */
package ads;

import static ads.AdsTestSupport.callback;
import static ads.AdsTestSupport.findText;
import static ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adv.core.AdsManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synovan.adapters.ZMaticooInitManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import start.AppRunner;
import stubserver.BidEndpoints;
import stubserver.StubServer;

/**
 * Server-to-server bidding lines in the running app, one test per ad format: the line's adapter
 * builds its bid request, the app sends it to the bid server (the server stand-in), the bid's
 * payload loads through the network's stand-in, the won bid gets its win notice and the ad shows.
 * Then the rules the path rests on: a bid below the waterfall gets the loss notice, and a no-bid
 * answer takes the line's failure path.
 */
@RunWith(AppRunner.class)
public class S2sBiddingTest extends NetworkAdapterTestBase {

    @BeforeClass
    public static void freshProcess() throws Exception {
        AdsTestSupport.freshProcess();
    }

    @Before
    public void clearServer() {
        // Recorded exchanges are cleared before each test, so counts such as one win notice cover
        // this test only.
        StubServer.clear();
    }

    @Override
    void resetProcess() throws Exception {
        // The price goes back to 2.0 before the process reset, so a test that lowers it does not
        // change the next test's bids.
        BidEndpoints.price = 2.0;
        AdsTestSupport.freshProcess();
    }

    /** A placement with no waterfall lines and the bidding line platId. */
    private void serveBid(String adzCode, int platId, String adIdVals, double floor) {
        // No waterfall lines and no union ids, so the single bid line is the placement's only
        // source; the floor becomes the request's bidFloor.
        serve(adzCode, "{\"adzUnionType\": 0, \"adzUnionIdVals\": \"\", \"adPlatDistribConfigs\": [], \"bidPlatVirIds\": ["
                + line(platId, adIdVals, floor, 1) + "]}");
    }

    private static JsonObject firstBidRequest() {
        // Reads the first recorded bid request and parses its body as a JSON object.
        return JsonParser.parseString(StubServer.received(BidEndpoints.REQUEST).get(0).bodyText()).getAsJsonObject();
    }

    @Test
    public void interstitialWinsItsServerBidShowsAndCloses() throws Exception {
        serveBid("INTERSTITAL5", 256, "zmaticoo_key,inter_256", 1.0);
        startGame();
        waitFor("bid interstitial loaded", () -> AdsManager.getInstance().isGamePlayInterstitialReady());
        JsonObject request = firstBidRequest();
        assertEquals("inter_256", request.get("placementId").getAsString());
        // The served floor of 1.0 is sent unchanged as bidFloor.
        assertEquals(1.0, request.get("bidFloor").getAsDouble(), 1e-9);
        // Exactly one win notice is expected once the bid's ad has loaded.
        waitFor("win notice", () -> StubServer.received(BidEndpoints.WIN).size() == 1);

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        assertEquals(AdsManager.INTERSTITIAL_SHOWN, callback(start, "64").getInt("result"));
        assertNotNull(findText(screen, "Interstitial ad inter_256"));
        tap("Close");
        assertNotNull(callback(start, "65"));
        assertNull(findText(screen, "Interstitial ad inter_256"));
    }

    @Test
    public void nativeBannerWinsItsServerBidAndShows() throws Exception {
        serveBid("BANNER", 416, "moloco_app_key,native_416", 0.3);
        startGame();
        AdsManager.getInstance().showBanner(1, 10100);
        waitFor("native banner on screen", () -> findText(screen, "Native ad native_416") != null);
        assertEquals("native_416", firstBidRequest().get("placementId").getAsString());
        waitFor("win notice", () -> StubServer.received(BidEndpoints.WIN).size() == 1);

        AdsManager.getInstance().hideBanner();
        idle(500);
        assertNull(findText(screen, "Native ad native_416"));
    }

    @Test
    public void nativeGameAdWinsItsServerBidAndShows() throws Exception {
        serveBid("NATIVE_BIG", 195, "vungle_app_1,native_195", 0.5);
        startGame();
        waitFor("win notice", () -> StubServer.received(BidEndpoints.WIN).size() == 1);

        AdsManager.getInstance().showNatGameAd(40, 300, 400, 300);
        idle(500);
        assertNotNull(findText(screen, "Native ad native_195"));
        // Method id 70 answers showNatGameAd, here with result 1 after the native ad appeared.
        assertEquals(1, callback(start, "70").getInt("result"));
        AdsManager.getInstance().hideNatGameAd();
        idle(500);
        assertNull(findText(screen, "Native ad native_195"));
    }

    @Test
    public void aBidBelowTheWaterfallGetsTheLossNoticeAndTheWaterfallAdShows() throws Exception {
        // A bid of 1.0 loses to the house line's 5.0 served below.
        BidEndpoints.price = 1.0;
        // Starts the network SDK with the key the bid line names, before the config is served and
        // the game started.
        ZMaticooInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "zmaticoo_key", null);
        idle(500);
        serve("INTERSTITAL5", "{\"adzUnionType\": 0, \"adzUnionIdVals\": \"\", \"adPlatDistribConfigs\": ["
                + line(528, "house_pid_9", 5.0, 1) + "], \"bidPlatVirIds\": [" + line(256, "zmaticoo_key,inter_256", 0.5, 1) + "]}");
        startGame();
        waitFor("loss notice", () -> StubServer.received(BidEndpoints.LOSS).size() == 1);
        // The loss notice carries the winning waterfall price: the bid was 1.0, but the query ends
        // with price=5.0 from the house line.
        assertTrue(StubServer.received(BidEndpoints.LOSS).get(0).query.endsWith("price=5.0"));
        // A lost bid gets no win notice.
        assertTrue(StubServer.received(BidEndpoints.WIN).isEmpty());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        assertNotNull(findText(screen, "House ad house_pid_9"));
    }

    @Test
    public void aNoBidAnswerLeavesTheLineWithoutAnAd() throws Exception {
        BidEndpoints.price = 0;
        serveBid("INTERSTITAL5", 256, "zmaticoo_key,inter_256", 1.0);
        startGame();
        // The no-bid answer ends the round as a failure, so the placement asks again.
        waitFor("a second bid request", () -> StubServer.received(BidEndpoints.REQUEST).size() >= 2);
        // Between rounds the placement still has no ad loaded.
        assertFalse(AdsManager.getInstance().isGamePlayInterstitialReady());

        AdsManager.getInstance().showGamePlayInterstitial("level_start");
        idle(500);
        // The show finds nothing, so method 64 reports INTERSTITIAL_NOT_SHOWN and no bid ad
        // reaches the screen.
        assertEquals(AdsManager.INTERSTITIAL_NOT_SHOWN, callback(start, "64").getInt("result"));
        assertNull(findText(screen, "Interstitial ad inter_256"));
    }
}
