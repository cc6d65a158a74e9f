/*
 * Sends one event through StatisticHelper2.trackEvent and one through
 * EventTracker.sendEventWithParams. It checks that each arrives at the stats server with its
 * params, flushing the queue in awaitEvent, so the test does not wait for the send interval.
 */
package stats;

import static org.junit.Assert.assertEquals;

import com.common.common.utils.EventTracker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.analytics.StatisticHelper2;

/** Custom events: the game's event, with its params, reaches the stats server. */
@RunWith(start.AppRunner.class)
public class CustomEventsTest extends StatsTestSupport {

    @Test
    public void trackedEventsArriveWithTheirParams() {
        startGame();
        StatisticHelper2.trackEvent("level_up", params("level", 3, "mode", "classic"));
        EventTracker.sendEventWithParams("shop_open", params("item", "coin_pack"), 1);

        JsonObject levelUp = awaitEvent("level_up");
        // An int param arrives as a JSON number.
        assertEquals(3, levelUp.get("level").getAsInt());
        assertEquals("classic", levelUp.get("mode").getAsString());
        assertEquals("coin_pack", awaitEvent("shop_open").get("item").getAsString());
    }
}
