/*
 * Checks that the program's start fetches the online config once, serves its params through both
 * OnlineConfig and CommonConfigUtils, keeps them in preferences and in the app's files, and tells
 * the game when it is in game. A success listener is registered first and waited on, so every
 * later check runs after the fetch has completed. The game is started only after the cache checks,
 * so the empty load-state list before startGame shows the announcement waits for the game.
 */
package config;

import static config.ConfigTests.configRequests;
import static config.ConfigTests.loadStates;
import static config.ConfigTests.startGame;
import static config.ConfigTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.common.common.CommonConfigUtils;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import start.AppRunner;
import stubserver.ConfigEndpoints;
import stubserver.StubServer;

/** The program's start fetches the online config; it is cached, served, and announced. */
@RunWith(AppRunner.class)
public class OnlineConfigFetchTest {

    @Test
    public void startFetchesCachesAndServesTheConfig() throws Exception {
        AtomicInteger successes = new AtomicInteger();
        // The listener only counts calls, so a count of exactly 1 also rules out a second success
        // callback.
        OnlineConfig.addConfigSuccessListener(successes::incrementAndGet);

        waitFor("the listener told", () -> successes.get() == 1);
        // A single request means the start made no retry and no second fetch.
        assertEquals("one fetch at start", 1, configRequests(true).size());

        // Served, the CDN-kept param as the file's content.
        assertEquals("0", OnlineConfig.getValue("ForceUpgrade"));
        assertEquals("0", CommonConfigUtils.getOnlineConfigParams("ForceUpgrade"));
        assertEquals(ConfigEndpoints.cdnFile, CommonConfigUtils.getOnlineConfigParams(ConfigEndpoints.OSS_KEY));
        // A key the server did not send reads back as the empty string, not null.
        assertEquals("", OnlineConfig.getValue("not_served"));

        // Cached: the params and the answer's hash in prefs, the CDN file and its index in files.
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        // The stored JSON is matched as text, so this relies on no spaces between key and value.
        assertTrue(prefs.getStringWithTag("onlineSp2", "onlineJson2", "").contains("\"ForceUpgrade\":\"0\""));
        assertTrue(!prefs.getStringWithTag("onlineSp2", "REQUEST_HASH_KEY", "").isEmpty());
        // RCFOSSConfigMapper is a JSON index in the app's private files that maps the CDN key to
        // the name of the file holding the downloaded content.
        JsonObject index = JsonParser.parseString(readFile("RCFOSSConfigMapper")).getAsJsonObject();
        // endsWith lets the stored file hold something before the CDN content.
        assertTrue(readFile(index.get(ConfigEndpoints.OSS_KEY).getAsString()).endsWith(ConfigEndpoints.cdnFile));
        // One CDN download, although the content is both served and cached.
        assertEquals(1, StubServer.received(ConfigEndpoints.CDN_PATH).size());

        // The game is told once it is ready.
        assertTrue(loadStates().isEmpty());
        startGame();
        // The load state is delivered asynchronously after onAppInGame, hence the waitFor.
        UserApp.curApp().onAppInGame();
        waitFor("the game told", () -> !loadStates().isEmpty());
        // 1 is the success value; the retry test expects 0 after the failures.
        assertEquals(Arrays.asList(1), loadStates());
    }

    /**
     * Reads a whole file from the app's private storage as UTF-8; a missing file throws and fails
     * the test.
     */
    private static String readFile(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().openFileInput(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
