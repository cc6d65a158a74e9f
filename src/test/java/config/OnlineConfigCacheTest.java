package config;

import static config.ConfigTests.configRequests;
import static config.ConfigTests.loadStates;
import static config.ConfigTests.startGame;
import static config.ConfigTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.remoteconfig.OnlineConfigManager;
import components.ComponentStarter;
import start.AppRunner;
import stubserver.ConfigEndpoints;
import stubserver.StubServer;

/** The next start serves the cached config at once, and asks the server with its hash whether it changed. */
@RunWith(AppRunner.class)
public class OnlineConfigCacheTest {

    @Test
    public void nextStartServesTheCacheAndKeepsItWhenUnchanged() throws Exception {
        waitFor("the first start's config", OnlineConfig::isConfigLoaded);
        String hash = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "REQUEST_HASH_KEY", "");

        OnlineConfigManager first = OnlineConfigManager.getInstance();
        restart();
        assertNotSame(first, OnlineConfigManager.getInstance());
        // Before any answer: the values of the cache (prefs, and the CDN file for its param).
        assertFalse(OnlineConfig.isConfigLoaded());
        assertEquals("0", OnlineConfig.getValue("ForceUpgrade"));
        assertEquals(ConfigEndpoints.cdnFile, OnlineConfig.getValue(ConfigEndpoints.OSS_KEY));

        startGame();
        UserApp.curApp().onAppInGame();
        waitFor("the game told", () -> !loadStates().isEmpty());
        assertEquals(2, configRequests(true).size());
        assertEquals(hash, ConfigEndpoints.requestData(configRequests(true).get(1)).get("cache_code").getAsString());
        // The server said "same": the game is told 2, and the cache keeps serving.
        assertEquals(Arrays.asList(2), loadStates());
        assertEquals("0", OnlineConfig.getValue("ForceUpgrade"));
        assertEquals(ConfigEndpoints.cdnFile, OnlineConfig.getValue(ConfigEndpoints.OSS_KEY));
        assertEquals(1, StubServer.received(ConfigEndpoints.CDN_PATH).size());
    }

    /** As a new process: the online config is made again from what the last run saved, by the program's start. */
    private static void restart() throws Exception {
        Field instance = OnlineConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ComponentStarter.start();
    }
}
