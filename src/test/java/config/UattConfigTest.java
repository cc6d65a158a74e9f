/*
 * Checks the UATT flow end to end. The first online-config fetch goes out without user_param3, and
 * no attribution request is made. After 15 s of simulated time the app posts to /attribution,
 * stores the answer under UATT_CONFIG, sends it to the game as callback 106, and fetches the
 * online config again carrying the attribution params. The stub server's attributionOf gives the
 * expected answer for the device id, so each step is compared against that same object.
 */
package config;

import static config.ConfigTests.configRequests;
import static config.ConfigTests.gameCallbacks;
import static config.ConfigTests.idle;
import static config.ConfigTests.startGame;
import static config.ConfigTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.common.ConfigReader;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;
import stubserver.ConfigEndpoints;
import stubserver.StubServer;

/** With UATT on in the local config, its config is asked for 15 s after start, saved, given to the game and sent with the next online-config fetch. */
@RunWith(AppRunner.class)
public class UattConfigTest {

    @Test
    public void uattConfigIsSavedAndSentWithTheNextConfigFetch() throws Exception {
        // A precondition on the packaged local config: without GAME_UATT_ENABLE none of the later
        // steps would happen.
        assertTrue("the local config enables UATT", ConfigReader.getBoolean("GAME_UATT_ENABLE", false));
        startGame();
        waitFor("the online config", OnlineConfig::isConfigLoaded);
        // requestData decodes the params of a captured config request; the first fetch comes
        // before any attribution, so it has no UATT field.
        assertFalse(ConfigEndpoints.requestData(configRequests(true).get(0)).has("user_param3"));
        assertTrue(StubServer.received("/attribution").isEmpty());

        // Nothing was asked before this 15 s delay, as checked just above.
        idle(15_000);
        waitFor("the UATT config", () -> !SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "").isEmpty());
        JsonObject body = JsonParser.parseString(StubServer.received("/attribution").get(0).bodyText()).getAsJsonObject();
        // The attribution body carries its data as a JSON string in encodeData, so it is parsed
        // twice.
        JsonObject sent = JsonParser.parseString(body.get("encodeData").getAsString()).getAsJsonObject();
        // total_request_num 1 marks the first attribution request of this run.
        assertEquals(1, sent.get("total_request_num").getAsInt());
        assertEquals(DevicesUtils.getDeviceId(), sent.get("_dev_id").getAsString());
        JsonObject attribution = ConfigEndpoints.attributionOf(DevicesUtils.getDeviceId());
        assertEquals(attribution, JsonParser.parseString(SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "")));

        waitFor("the game's UATT callback", () -> !gameCallbacks("106").isEmpty());
        // The callback's value is a JSON string; once parsed it equals the stored answer.
        assertEquals(attribution, JsonParser.parseString(gameCallbacks("106").get(0).getString("value")));

        // The online config is fetched again, carrying the UATT params.
        waitFor("a fetch with the UATT config", () -> configRequests(true).size() == 2);
        JsonObject params = ConfigEndpoints.requestData(configRequests(true).get(1));
        assertEquals(attribution.get("user_param3"), params.get("user_param3"));
        // user_param4 is checked as a fixed value, not taken from the attribution object.
        assertEquals("organic", params.get("user_param4").getAsString());
        // Still a single attribution request: the refetch does not ask for UATT again.
        assertEquals(1, StubServer.received("/attribution").size());
    }
}
