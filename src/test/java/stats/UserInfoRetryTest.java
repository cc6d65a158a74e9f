package stats;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.analytics.StatisticHelper;
import stubserver.StatsEndpoints;

/** A user-info report the server refuses is sent again after the uploader's interval. */
@RunWith(start.AppRunner.class)
public class UserInfoRetryTest extends StatsTestSupport {

    @Test
    public void refusedReportIsRetried() {
        startGame();
        StatsEndpoints.refuse(true);
        StatisticHelper.setUserProperty("vip_tier", "silver");
        waitFor("refused report", () -> uploadsWith("vip_tier").size() == 1);

        // The uploader tries again after its 60 s interval, with the same report.
        StatsEndpoints.refuse(false);
        waitFor("retried report", 120, () -> uploadsWith("vip_tier").size() == 2);
        List<JsonObject> tries = uploadsWith("vip_tier");
        assertEquals(tries.get(0).get("_uuid"), tries.get(1).get("_uuid"));
        assertEquals("silver", tries.get(1).getAsJsonObject("properties").get("vip_tier").getAsString());
    }
}
