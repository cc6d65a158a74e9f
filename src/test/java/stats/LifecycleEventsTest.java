package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.analytics.StatisticHelper2;

/** The app leaving (app_background, with the last event) and coming back (app_foreground, with the time away). */
@RunWith(start.AppRunner.class)
public class LifecycleEventsTest extends StatsTestSupport {

    @Test
    public void leavingAndComingBackAreReported() throws InterruptedException {
        startGame();
        StatisticHelper2.trackEvent("shop_open", params("item", "coin_pack"));
        game.pause().stop();
        // The time away is taken from the wall clock.
        Thread.sleep(1_500);
        game.restart().resume();

        JsonObject background = awaitEvent("app_background");
        assertEquals("shop_open", background.get("last_event").getAsString());
        assertEquals("coin_pack", background.get("item").getAsString());
        JsonObject foreground = awaitEvent("app_foreground", p -> p.has("background_duration"));
        assertTrue(foreground.get("background_duration").getAsLong() >= 1_500);
    }
}
