/*
 * Makes the config endpoint fail for its first ten requests, then checks the app's retry schedule
 * against the simulated clock. Retries must come at least 5 s apart, and a load state of 0 must go
 * to the game after the tenth failure. No request may follow during the next 29 minutes, and an
 * eleventh fetch then succeeds and sends load state 1.
 */
package config;

import static config.ConfigTests.configRequests;
import static config.ConfigTests.idle;
import static config.ConfigTests.loadStates;
import static config.ConfigTests.startGame;
import static config.ConfigTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.common.common.UserApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import start.AppRunner;
import stubserver.ConfigEndpoints;

/** A failed fetch is tried again every 5 s; after 10 failures the game is told, and the next try is 30 min later. */
@RunWith(AppRunner.class)
public class OnlineConfigRetryTest {

    @BeforeClass
    public static void serverDown() {
        // Ten failures match the retry limit, so the eleventh request, the one after the pause, is
        // the first to succeed.
        ConfigEndpoints.failNext("/remotecfg", 10);
        // A UATT config would restart the fetch.
        ConfigEndpoints.failNext("/attribution", 100);
    }

    @Test
    public void failedFetchIsRetriedThenGivenUpForHalfAnHour() {
        AtomicInteger successes = new AtomicInteger();
        OnlineConfig.addConfigSuccessListener(successes::incrementAndGet);
        startGame();
        UserApp.curApp().onAppInGame();

        waitFor("a first fetch", () -> configRequests(true).size() >= 1);
        // Under Robolectric, SystemClock.uptimeMillis is the simulated clock that idling advances,
        // so the 5 s gap is measured in simulated time.
        long first = SystemClock.uptimeMillis();
        waitFor("a second fetch", 500, () -> configRequests(true).size() >= 2);
        assertTrue(SystemClock.uptimeMillis() - first >= 5000);

        waitFor("the failure told to the game", 500, () -> !loadStates().isEmpty());
        assertEquals(Arrays.asList(0), loadStates());
        // Exactly ten: the tenth failure ends the quick retries instead of scheduling an eleventh.
        assertEquals(10, configRequests(true).size());
        assertEquals(0, successes.get());
        assertFalse(OnlineConfig.isConfigLoaded());
        assertEquals("", OnlineConfig.getValue("ForceUpgrade"));

        // 29 minutes stays short of the 30-minute pause, so the count must still be ten.
        idle(29 * 60 * 1000);
        assertEquals(10, configRequests(true).size());
        waitFor("the fetch half an hour later", 1000, () -> successes.get() == 1);
        assertEquals(11, configRequests(true).size());
        // Both announcements are kept in order, first the failure and then the later success.
        assertEquals(Arrays.asList(0, 1), loadStates());
        assertEquals("0", OnlineConfig.getValue("ForceUpgrade"));
    }
}
