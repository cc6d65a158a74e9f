/*
 * Publishes a resource version on the stub update server, then checks that GameResourceManager
 * fetches it and returns it with a trailing slash, and what the request carried.
 */
package dialogs;

import static org.junit.Assert.assertEquals;

import com.common.game.GameResourceManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import start.AppRunner;
import stubserver.DialogEndpoints;
import stubserver.StubServer;

@RunWith(AppRunner.class)
public class GameResourceTest extends DialogsTestSupport {

    @After
    public void unpublish() {
        // Resets the version to empty, because the field is static and would otherwise carry over
        // into later tests.
        DialogEndpoints.resourceVersion = "";
    }

    /** The update server names a newer resource version: the game gets it as its resource path. */
    @Test
    public void asksTheUpdateServerForTheResourceVersion() {
        startApp();
        DialogEndpoints.resourceVersion = "res_2";
        GameResourceManager resources = GameResourceManager.getInstance();
        // The first call starts the fetch, and later calls return the fetched value once it has
        // arrived, so res_2 comes back as res_2/.
        resources.getResourceVersion(game);
        waitFor("update info", () -> "res_2/".equals(resources.getResourceVersion(game)));

        // The first request to the update info path carries pver 1.0 as a parameter and the
        // package name inside its data.
        StubServer.Exchange request = StubServer.received(DialogEndpoints.UPDATE_INFO_PATH).get(0);
        assertEquals("1.0", request.params().get("pver"));
        JsonObject sent = DialogEndpoints.requestData(request);
        assertEquals(game.getPackageName(), sent.get("pkg").getAsString());
    }
}
