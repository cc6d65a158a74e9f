/*
 * Checks what the provider reports to a GameServiceSignInCallback: the player JSON on success, and
 * the failure code for each case. The tests pair 1001 with Play Games missing, 1002 and 1003 with
 * being offline after and before signing in, 1004 with the cancel limit passed and 1005 with a
 * cancel. getAccountStatus is checked alongside: 1 when signed in, 2 after an offline failure and
 * 0 after the failure without Play Games. Each test restarts through startApp, which also sets the
 * stored cancel count back to 0.
 */
package gameservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppRunner;

/** Sign-in to Play Games: the player it gives, and each failure code. */
@RunWith(AppRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's TLS fails with Conscrypt installed
public class GameServiceSignInTest extends GameServiceTestSupport {

    @Test
    public void signInGivesThePlayer() throws Exception {
        startApp();
        installPlayGames();
        // Before sign-in getUserInfo is the empty string; afterwards it must equal exactly what
        // the callback received.
        assertEquals("", provider.getUserInfo());

        Result result = signIn(DialogInterface.BUTTON_POSITIVE);

        JSONObject user = new JSONObject(result.userInfo);
        assertEquals("local_player_1", user.getString("userId"));
        assertEquals("Local Player", user.getString("nickName"));
        assertEquals("GOOGLE", user.getString("type"));
        assertEquals(1, provider.getAccountStatus());
        assertEquals(result.userInfo, provider.getUserInfo());
        awaitEvents("game_service_login", "action", "show");
        awaitEvents("game_service_login", "action", "success");
    }

    @Test
    public void cancelsCountTowardsTheOnlineLimit() throws Exception {
        // Serves the online param gps_cancel_limit as 1, so a single cancel reaches the limit.
        startApp("gps_cancel_limit", "1");
        installPlayGames();

        Result cancelled = signIn(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1005, cancelled.code);
        // The cancel is counted in preferences under gps_user_cancel_login_count, which startApp
        // resets so that earlier tests don't add to it.
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("gps_user_cancel_login_count", 0));
        awaitEvents("game_service_login", "action", "cancel");

        // Keeps the cancelled attempt's prompt, so the assertSame below proves that no new prompt
        // was made.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        Result refused = new Result();
        provider.signIn(refused);
        idle();
        assertEquals(1004, refused.code);
        assertSame("no prompt past the limit", prompt, ShadowAlertDialog.getLatestAlertDialog());
        awaitEvents("game_service_login", "error_msg", "GPS user authentication cancellation limit exceeded.");
    }

    @Test
    public void failsWithoutPlayGames() throws Exception {
        startApp();
        Result result = new Result();
        provider.signIn(result);
        idle();

        // Without the Play Games package the sign-in fails with 1001 before any prompt, and the
        // status stays 0.
        assertEquals(1001, result.code);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, provider.getAccountStatus());
    }

    @Test
    public void failsOffline() throws Exception {
        startApp();
        installPlayGames();
        // The first call remembers the real active network, so that setOnline(true) can put it
        // back.
        setOnline(false);
        Result first = new Result();
        provider.signIn(first);
        idle();
        assertEquals("the sign-in itself fails", 1003, first.code);
        assertEquals(2, provider.getAccountStatus());

        setOnline(true);
        // Back online, a full sign-in succeeds; offline again, a new sign-in gives 1002 instead of
        // 1003, and the status again reads 2.
        signIn(DialogInterface.BUTTON_POSITIVE);
        setOnline(false);
        Result again = new Result();
        provider.signIn(again);
        idle();
        assertEquals("signed in, the player does not load", 1002, again.code);
        assertEquals(2, provider.getAccountStatus());
    }
}
