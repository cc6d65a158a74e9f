package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.analytics.RequestStatisticHelper;
import app.analytics.StatisticHelper;
import app.analytics.StatisticFilter;
import config.OnlineConfig;
import stubserver.StubServer;

/**
 * Request statistics: for users in the sampled group (ratio 20 or less), the config requests that
 * go through Volley are reported as req_statistic_info; other users report none.
 */
@RunWith(start.AppRunner.class)
public class RequestStatisticsTest extends StatsTestSupport {

    @Test
    public void configRequestIsReportedForSampledUsers() throws Exception {
        startGame();
        userRatio(10);
        flushThroughMarker();
        StubServer.clear();

        OnlineConfig.onUattConfigUpdated();

        waitFor("start and success of the config request", () -> {
            StatisticHelper.flushEventQueue();
            return report("success") != null;
        });
        JsonObject start = report("start");
        JsonObject success = report("success");
        assertTrue(start.get("host").getAsString().endsWith("/remotecfg"));
        assertEquals(start.get("host"), success.get("host"));
        assertTrue(success.get("_duration_ms").getAsInt() >= 0);
        assertEquals(start.get("count"), success.get("count"));
        // The statistics reports themselves (biz "event") are not on the biz list.
        for (JsonObject event : received("req_statistic_info")) {
            assertNotEquals("event", event.getAsJsonObject("properties").get("bizid").getAsString());
        }
    }

    @Test
    public void otherUsersReportNoRequests() throws Exception {
        startGame();
        userRatio(21);
        flushThroughMarker();
        StubServer.clear();

        OnlineConfig.onUattConfigUpdated();

        waitFor("config fetched", () -> !StubServer.received("/remotecfg").isEmpty());
        idle(1000);
        flushThroughMarker();
        assertTrue(received("req_statistic_info").isEmpty());
    }

    /** The report of that status of the first remotecfg request reported, or null before it came. */
    private static JsonObject report(String status) {
        String uuid = null;
        for (JsonObject event : received("req_statistic_info")) {
            JsonObject p = event.getAsJsonObject("properties");
            if (!"remotecfg".equals(p.get("bizid").getAsString())) {
                continue;
            }
            uuid = uuid == null ? p.get("uuid").getAsString() : uuid;
            if (uuid.equals(p.get("uuid").getAsString()) && status.equals(p.get("request_status").getAsString())) {
                return p;
            }
        }
        return null;
    }

    /** This install's user group (1-100), as if drawn so; the cached group and decision are dropped. */
    private static void userRatio(int ratio) throws Exception {
        SharedPreferencesUtil.getInstance().setInt(RuntimeEnvironment.getApplication(), "app_user_ratio", ratio);
        Field group = StatisticFilter.class.getDeclaredField("userRatio");
        group.setAccessible(true);
        group.setInt(StatisticFilter.getInstance(), 0);
        Field enabled = RequestStatisticHelper.class.getDeclaredField("filterEnabled");
        enabled.setAccessible(true);
        enabled.set(RequestStatisticHelper.getInstance(), null);
    }
}
