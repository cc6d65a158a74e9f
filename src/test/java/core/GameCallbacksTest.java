/*
 * Checks that sdk.AppContext notifications reach the Unity player as messages once the game's
 * activity runs. Each test first notes the size of UnityPlayer's received list and reads only what
 * follows through gameCallbacks, which splits each message into the Unity method, the method id
 * and its params. The tests cover a map callback and a list callback, a callback while another
 * activity is on top, and a run where only the launcher has started and nothing is sent.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.AppContext;

/** The SDK's callbacks reach the game: through its activity to the Unity player, with the method id and data. */
@RunWith(start.AppRunner.class)
public class GameCallbacksTest extends CoreTestSupport {

    @Test
    public void callbacksReachTheGame() throws Exception {
        startGame();
        // Messages sent during the start itself are skipped by reading from this index on.
        int from = UnityPlayer.receivedMessages().size();

        AppContext.getInstance().notifyVideoPlayResult(3, 1);
        Map<String, String> order = new HashMap<>();
        order.put("orderId", "A-17");
        order.put("productId", "coin1");
        AppContext.getInstance().notifyRefundProduct(List.of(order));

        List<String[]> got = gameCallbacks(from);
        assertEquals(2, got.size());
        // The video result uses the map form under id 67; the refund list uses the list form under
        // id 30.
        assertArrayEquals(new String[]{"commonCallbackByMap", "67"}, new String[]{got.get(0)[0], got.get(0)[1]});
        JSONObject video = new JSONObject(got.get(0)[2]);
        assertEquals(3, video.getInt("videoFlag"));
        assertEquals(1, video.getInt("result"));
        assertArrayEquals(new String[]{"commonCallbackByList", "30"}, new String[]{got.get(1)[0], got.get(1)[1]});
        JSONArray orders = new JSONArray(got.get(1)[2]);
        assertEquals("A-17", orders.getJSONObject(0).getString("orderId"));
        // The first callback's raw message has SDKCallback in the field that gameCallbacks leaves
        // out.
        assertEquals("SDKCallback", UnityPlayer.receivedMessages().get(from)[0]);
    }

    @Test
    public void callbacksReachTheGameUnderAnotherScreen() throws Exception {
        startGame();
        // e.g. an ad's screen over the game
        track(Robolectric.buildActivity(Activity.class).setup());
        int from = UnityPlayer.receivedMessages().size();

        AppContext.getInstance().notifyAppEnterBackground();

        List<String[]> got = gameCallbacks(from);
        assertEquals(1, got.size());
        assertEquals("88", got.get(0)[1]);
        // The background notice carries no data: its params are an empty JSON object.
        assertEquals("{}", got.get(0)[2]);
    }

    @Test
    public void nothingIsSentBeforeTheGameRuns() throws Exception {
        // Only the launcher runs; the game's activity is never built.
        track(Robolectric.buildActivity(water.jam.sort.bottle.match.game.StartAct.class).setup());
        int from = UnityPlayer.receivedMessages().size();

        AppContext.getInstance().notifyInterstitialClose();

        assertEquals(0, gameCallbacks(from).size());
    }
}
