/*
 * Sends a text through SensitiveWordProvider to the stub text-check server, then checks both the
 * answer the callback receives and the text and scene the request carried.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;
import stubserver.DialogEndpoints;
import stubserver.StubServer;

@RunWith(AppRunner.class)
public class SensitiveWordTest extends DialogsTestSupport {

    /** A text is checked by the server; a listed word is flagged. */
    @Test
    public void textIsCheckedByTheServer() throws Exception {
        startApp();
        SensitiveWordProvider words = provider(SensitiveWordProvider.class);
        // A one-slot array lets the callback lambda store the result, and the slot stays null
        // until the answer arrives.
        String[] result = new String[1];
        words.checkThirdSensitiveInfo(1, "Do not CHEAT please", "chat", r -> result[0] = r);
        waitFor("the check's answer", () -> result[0] != null);

        JSONObject answer = new JSONObject(result[0]);
        assertEquals("200", answer.getString("code"));
        // A levelFlag of true marks the text as flagged, and the text sent to the server keeps its
        // original case.
        assertTrue(answer.getJSONObject("data").getBoolean("levelFlag"));
        JsonObject sent = DialogEndpoints.requestData(StubServer.received(DialogEndpoints.TEXT_CHECK_PATH).get(0));
        assertEquals("Do not CHEAT please", sent.get("text").getAsString());
        assertEquals("chat", sent.get("scene").getAsString());
    }
}
