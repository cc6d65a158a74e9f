package stats;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.analytics.StatisticHelper;
import stubserver.StatsEndpoints;

/** User properties: the first start uploads the user's info, a property set later reaches the user-info server. */
@RunWith(start.AppRunner.class)
public class UserPropertiesTest extends StatsTestSupport {

    @Test
    public void userPropertyReachesTheUserInfoServer() {
        startGame();
        // The first start uploads the user's info once (trigger type 1).
        waitFor("start-up upload", () -> !StatsEndpoints.userInfoReports().isEmpty());
        assertEquals(1, StatsEndpoints.userInfoReports().get(0).get("_trigger_type").getAsInt());

        StatisticHelper.setUserProperty("vip_level", "gold");

        waitFor("report with the property", () -> !uploadsWith("vip_level").isEmpty());
        JsonObject report = uploadsWith("vip_level").get(0);
        assertEquals("gold", report.getAsJsonObject("properties").get("vip_level").getAsString());
        assertEquals(0, report.get("_trigger_type").getAsInt());
    }
}
