/*
 * Takes the device offline by clearing the shadow ConnectivityManager's active network, then
 * queues and flushes an event and checks that it has not arrived. Once the saved network info is
 * restored, the flushes inside awaitEvent deliver the event.
 */
package stats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.analytics.StatisticHelper;
import app.analytics.StatisticHelper2;

/** No event report is sent while the device is offline; the queue goes out once it is back online. */
@RunWith(start.AppRunner.class)
public class OfflineEventsTest extends StatsTestSupport {

    @Test
    public void eventsWaitWhileOffline() throws Exception {
        startGame();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved before clearing so the same online state can be restored at 438.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        StatisticHelper2.trackEvent("offline_event", params("n", 1));
        StatisticHelper.flushEventQueue();
        // The sleep gives the server threads real time to get a report, and idle runs the looper
        // tasks; without both, the empty check would prove little.
        Thread.sleep(2000);
        idle(100);
        assertTrue(received("offline_event").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        awaitEvent("offline_event");
    }
}
