package config;

import static config.ConfigTests.idle;
import static config.ConfigTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.AppContext;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.VersionHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;
import stubserver.ConfigEndpoints;
import stubserver.StubServer;

/** A failed UATT request is repeated every uatt_interval seconds, uatt_count requests in all (online params). */
@RunWith(AppRunner.class)
public class UattRetryTest {

    @BeforeClass
    public static void serve() {
        ConfigEndpoints.serveConfigParam("uatt_interval", "1");
        ConfigEndpoints.serveConfigParam("uatt_count", "3");
        ConfigEndpoints.failNext("/attribution", 100);
    }

    @Test
    public void failedUattRequestIsRepeatedAsTheOnlineConfigSays() throws Exception {
        waitFor("the online config", () -> "3".equals(OnlineConfig.getValue("uatt_count")));
        idle(15_000);
        waitFor("a UATT request", () -> StubServer.received("/attribution").size() == 1);
        long first = System.nanoTime();
        waitFor("three UATT requests", () -> StubServer.received("/attribution").size() == 3);
        // 1 s apart (the scheduler's clock is the real one); at the default 10 s this takes 20 s.
        assertTrue(System.nanoTime() - first < 9_000_000_000L);
        Thread.sleep(3000);
        assertEquals(3, StubServer.received("/attribution").size());
        // The count is kept for the next start's requests.
        String version = VersionHelper.getInstance().getVersion(AppContext.getApplication());
        assertEquals(3, SharedPreferencesUtil.getInstance().getInt("uatt_total_count" + version, 0));
        assertEquals("", SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", ""));
    }
}
