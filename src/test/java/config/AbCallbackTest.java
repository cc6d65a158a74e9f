package config;

import static config.ConfigTests.configRequests;
import static config.ConfigTests.idle;
import static config.ConfigTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;
import stubserver.ConfigEndpoints;

/** Reading a param under an AB test reports it to the config server once; a failed report is sent again 10 s later. */
@RunWith(AppRunner.class)
public class AbCallbackTest {

    @BeforeClass
    public static void noUattConfig() {
        // A UATT config would fetch the config again, and the server lists the AB param anew.
        ConfigEndpoints.failNext("/attribution", 100);
    }

    @Test
    public void readingAnAbParamReportsItOnceRetryingAFailure() {
        waitFor("the online config", OnlineConfig::isConfigLoaded);
        assertTrue(savedAbConfig().contains(ConfigEndpoints.AB_KEY));
        assertTrue(configRequests(false).isEmpty());

        ConfigEndpoints.failNext("/remotecfg", 1);
        assertEquals("0", OnlineConfig.getValue(ConfigEndpoints.AB_KEY));
        waitFor("the AB report", () -> configRequests(false).size() == 1);
        long first = SystemClock.uptimeMillis();
        waitFor("the AB report again", 500, () -> configRequests(false).size() == 2);
        assertTrue(SystemClock.uptimeMillis() - first >= 10_000);

        // Reported: no longer kept for the next start, and not reported again.
        waitFor("the AB config saved without it", () -> !savedAbConfig().contains(ConfigEndpoints.AB_KEY));
        OnlineConfig.getValue(ConfigEndpoints.AB_KEY);
        idle(30_000);
        assertEquals(2, configRequests(false).size());
    }

    private static String savedAbConfig() {
        return SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "onlineJsonAb", "");
    }
}
