package config;

import static config.ConfigTests.configRequests;
import static config.ConfigTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;
import stubserver.ConfigEndpoints;
import stubserver.StubServer;

/** A fetch tries a CDN-kept param's file 5 times; without it the fetch is not applied, and is tried again. */
@RunWith(AppRunner.class)
public class CdnFileRetryTest {

    @BeforeClass
    public static void cdnDown() {
        ConfigEndpoints.failNext(ConfigEndpoints.CDN_PATH, 6);
        // A UATT config would fetch the config again.
        ConfigEndpoints.failNext("/attribution", 100);
    }

    @Test
    public void configIsAppliedOnlyWithItsCdnFile() {
        waitFor("five tries of the file", () -> StubServer.received(ConfigEndpoints.CDN_PATH).size() == 5);
        assertEquals(1, configRequests(true).size());
        assertFalse(OnlineConfig.isConfigLoaded());
        assertEquals("", OnlineConfig.getValue("ForceUpgrade"));

        waitFor("the next fetch", 500, OnlineConfig::isConfigLoaded);
        assertEquals(2, configRequests(true).size());
        assertEquals(7, StubServer.received(ConfigEndpoints.CDN_PATH).size());
        assertEquals("0", OnlineConfig.getValue("ForceUpgrade"));
        assertEquals(ConfigEndpoints.cdnFile, OnlineConfig.getValue(ConfigEndpoints.OSS_KEY));
    }
}
