package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import app.analytics.StatisticHelper;

/** The user-info upload rule of global keys ("fr_*", user_level): they get a second, marked upload. */
@RunWith(start.AppRunner.class)
public class UserInfoUploadTest extends StatsTestSupport {

    @Test
    public void globalKeysAreUploadedAgainMarked() {
        startGame();
        // Mixed keys: one plain upload, then the same properties marked as global.
        StatisticHelper.uploadUserInfo("{\"fr_source\":\"ads\",\"coins\":5}");
        waitFor("two uploads", () -> reportsWith("fr_source").size() == 2);
        List<JsonObject> mixed = reportsWith("fr_source");
        assertEquals(5, mixed.get(0).get("coins").getAsInt());
        assertFalse(mixed.get(0).has("_upload_type"));
        assertEquals(1, mixed.get(1).get("_upload_type").getAsInt());

        // Only global keys: a single marked upload.
        StatisticHelper.uploadUserInfo("{\"user_level\":7}");
        waitFor("marked upload", () -> !reportsWith("user_level").isEmpty());
        idle(500);
        assertEquals(1, reportsWith("user_level").size());
        assertEquals(1, reportsWith("user_level").get(0).get("_upload_type").getAsInt());
    }

    /** The properties of each report holding that key, oldest first. */
    private static List<JsonObject> reportsWith(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject report : uploadsWith(key)) {
            list.add(report.getAsJsonObject("properties"));
        }
        return list;
    }
}
