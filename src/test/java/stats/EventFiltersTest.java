/*
 * Each test serves its online params through startGame, then tracks events. It sends a marker with
 * flushThroughMarker, so every earlier event has gone out before the test asserts that some never
 * arrived. The three tests check the user-ratio gate with the game_start count, ad event ids, and
 * the online filter list.
 */
package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.analytics.StatisticHelper2;

/** The rules of the three event filters: what they drop does not reach the stats server. */
@RunWith(start.AppRunner.class)
public class EventFiltersTest extends StatsTestSupport {

    @Test
    public void userRatioGatesUiEventsAndGameStartsAreCounted() {
        // UI events pass for every user (ratio 100); game behaviour has no ratio served, so it is off.
        startGame("UIAndElementRatio", "100");
        // Passes because the served ratio is 100.
        StatisticHelper2.trackEvent("ui_open", params("ui_name", "shop"));
        StatisticHelper2.trackEvent("game_behavior", params("action", "tap"));
        StatisticHelper2.trackEvent("game_start", params("game_name", "pour", "mode_level", 4));
        StatisticHelper2.trackEvent("game_start", params("game_name", "pour", "mode_level", 4));
        // Without the marker, an empty result could mean the event is still queued and not that it
        // was dropped.
        flushThroughMarker();

        assertEquals("shop", awaitEvent("ui_open").get("ui_name").getAsString());
        assertTrue(received("game_behavior").isEmpty());
        // received is oldest first, so the first game_start has total_count 1 and the second has
        // 2: the count grows with each tracked start.
        assertEquals(2, received("game_start").size());
        assertEquals(1, received("game_start").get(0).getAsJsonObject("properties").get("total_count").getAsInt());
        assertEquals(2, received("game_start").get(1).getAsJsonObject("properties").get("total_count").getAsInt());
    }

    @Test
    public void adEventIdsAreDroppedOrHeldBack() {
        startGame();
        // Up to the marker, neither api_ad nor video_play reaches the server, while video_success
        // does, with its params.
        StatisticHelper2.trackEvent("api_ad", params("adzId", "2001"));
        StatisticHelper2.trackEvent("video_play", params("video_name", "bonus"));
        StatisticHelper2.trackEvent("video_success", params("video_name", "bonus"));
        flushThroughMarker();

        assertTrue(received("api_ad").isEmpty());
        assertTrue(received("video_play").isEmpty());
        JsonObject success = awaitEvent("video_success");
        assertEquals("bonus", success.get("video_name").getAsString());
    }

    @Test
    public void onlineFilterListDropsItsEvents() {
        // Full-width commas separate names as ASCII ones do.
        startGame("nds_event_filter", "quiet_event\uff0cnoisy_event");
        // Both names in the served list are dropped.
        StatisticHelper2.trackEvent("quiet_event", params("n", 1));
        StatisticHelper2.trackEvent("noisy_event", params("n", 2));
        // Not in the list, so it is sent.
        StatisticHelper2.trackEvent("loud_event", params("n", 3));
        flushThroughMarker();

        assertTrue(received("quiet_event").isEmpty());
        assertTrue(received("noisy_event").isEmpty());
        assertEquals(3, awaitEvent("loud_event").get("n").getAsInt());
    }
}
