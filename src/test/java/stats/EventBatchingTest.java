package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.analytics.StatisticHelper;
import app.analytics.StatisticHelper2;
import stubserver.StatsEndpoints;

/**
 * The event queue: a full bulk goes out by itself, the rest at the send interval; a refused report
 * stays queued until the server takes it.
 */
@RunWith(start.AppRunner.class)
public class EventBatchingTest extends StatsTestSupport {

    @Test
    public void fullBulkIsSentWithoutFlush() {
        startGame();
        flushThroughMarker();
        for (int i = 0; i < 20; i++) {
            StatisticHelper2.trackEvent("bulk_event", params("i", i));
        }
        waitFor("the bulk", 60, () -> received("bulk_event").size() == 20);
    }

    @Test
    public void queuedEventIsSentAtTheInterval() {
        startGame();
        StatisticHelper2.trackEvent("waiting_event", params("n", 1));
        // No flush: the queue goes out at the send interval (30 s unless the online config says otherwise).
        waitFor("the interval", 90, () -> !received("waiting_event").isEmpty());
    }

    @Test
    public void refusedReportIsKeptUntilTaken() {
        startGame();
        StatsEndpoints.refuse(true);
        StatisticHelper2.trackEvent("kept_event", params("n", 1));
        waitFor("refused report", () -> {
            StatisticHelper.flushEventQueue();
            return !received("kept_event").isEmpty();
        });

        StatsEndpoints.refuse(false);
        int refused = received("kept_event").size();
        waitFor("report sent again", () -> {
            StatisticHelper.flushEventQueue();
            return received("kept_event").size() > refused;
        });
        // Taken: the event has left the queue.
        flushThroughMarker();
        List<JsonObject> tries = received("kept_event");
        assertEquals(refused + 1, tries.size());
        for (JsonObject event : tries) {
            assertTrue(event.get("_uuid").equals(tries.get(0).get("_uuid")));
        }
    }
}
