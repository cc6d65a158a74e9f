/*
 * Writes values through both the static and the instance store setters of the app, drops the
 * in-memory copies with dropStoresFromMemory, and reads the values back to show they come from
 * persisted storage. The profile test calls initDefUserProps, updateUserInfo, saveUserInfo and
 * restoreUserInfo in that order. Reading the defaults between the drop and the restore shows the
 * profile was reset before it was restored.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

import water.jam.sort.bottle.match.game.GameAct;

/** The key-value store and the user profile the game keeps through the app; both outlive a restart. */
@RunWith(start.AppRunner.class)
public class StorageTest extends CoreTestSupport {

    @Test
    public void keyValuesSurviveARestart() throws Exception {
        GameAct game = startGame();
        app().setSharePrefParamValue("best_level", "12");
        // The static setter with the game context and the instance setters write to the same
        // store, as the instance getter reading skin below shows.
        UserApp.setSharePrefParamValue(game, "skin", "ocean");
        app().setSharePrefParamIntValue("coins", 300);
        app().setSharePrefParamBooleanValue("sound", false);

        dropStoresFromMemory();

        assertEquals("12", UserApp.getSharePrefParamValue(game, "best_level", "1"));
        assertEquals("ocean", app().getSharePrefParamValue("skin", ""));
        assertEquals(300, app().getSharePrefParamIntValue("coins", 0));
        assertFalse(app().getSharePrefParamBooleanValue("sound", true));
        // A key that was never written returns the default passed in.
        assertEquals("none", app().getSharePrefParamValue("missing", "none"));
    }

    @Test
    public void userProfileSurvivesARestart() throws Exception {
        startGame();
        UserApp.initDefUserProps();
        Map<String, Object> update = new HashMap<>();
        update.put("userName", "bob");
        update.put("userId", 42);
        update.put("nick", "b0b");
        // The update mixes two profile keys with one unknown key, nick.
        app().updateUserInfo(update);

        Map<String, Object> props = app().getUserProps();
        // Only the profile's own keys are taken, whatever their case.
        assertEquals("bob", props.get("USERNAME"));
        assertEquals(42, props.get("USERID"));
        assertFalse(props.containsKey("nick") || props.containsKey("NICK"));
        // Saving before the drop is what lets restoreUserInfo find the values afterwards.
        app().saveUserInfo();

        dropStoresFromMemory();
        UserApp.initDefUserProps();
        // After the drop and a fresh init, the default guest name is back, so the restored values
        // below can only come from storage.
        assertEquals("guest", app().getUserProps().get("USERNAME"));
        app().restoreUserInfo();

        props = app().getUserProps();
        assertEquals("bob", props.get("USERNAME"));
        // The store keeps text.
        assertEquals("42", props.get("USERID"));
        // REALNAME, which the update never set, is still present after the restore.
        assertTrue(props.containsKey("REALNAME"));
    }
}
