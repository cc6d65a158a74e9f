/*
 * Robolectric tests of the login flows against StubServer: tourist login with and without UI, the
 * older entry point, relogin by stored token, an expired token, no network, a server error and
 * cancelling the choice. Each test drives the AccountLoginProvider set up by AccountTestSupport.
 * It then checks game callbacks by method id, the requests StubServer received, screens found by
 * view tag, and the login status in AccountProcessor.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.login2.AccountProcessor;

import com.common.account.utils.LoginNetUtils;
import com.common.login.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import start.AppRunner;
import stubserver.LoginEndpoints;
import stubserver.StubServer;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's TLS fails with Conscrypt installed
public class AccountLoginTest extends AccountTestSupport {

    /**
     * Request paths the tests look up in StubServer's received log and override with route.
     */
    private static final String LOGIN = LoginEndpoints.PATH + "login.do";
    private static final String TOKEN_LOGIN = LoginEndpoints.PATH + "tokenLogin.do";

    /** Taps the login choice's tourist icon (its first row). */
    private void chooseTourist() {
        // Waits for the login choice screen first, so the tap cannot run before its list exists.
        ViewGroup list = awaitScreen("loading_main_tag").findViewById(R.id.login_main_type_list);
        list.getChildAt(0).findViewById(R.id.login_other_type_img).performClick();
    }

    @Test
    public void touristLoginWithoutUi() throws Exception {
        loginTouristNoUi();

        // Read directly, without waiting, because loginTouristNoUi has already waited for this
        // callback.
        JSONObject result = callbacks("2").get(0);
        assertEquals("1", result.getString("state"));
        assertFalse(AccountProcessor.getInstance().getToken().isEmpty());
        assertTrue(AccountProcessor.getInstance().getLoginBeanJson().contains("\"visitorFlag\":true"));
        assertEquals("5", StubServer.received(LOGIN).get(0).params().get("type"));
        assertNull("no screen without UI", screen("login_status_tag"));
    }

    @Test
    public void touristLoginOfTheOlderApi() throws Exception {
        provider.loginComStatic(0, "0");

        // The older entry point reports on method id 11, with a numeric code and userInfo as a
        // nested JSON string.
        JSONObject result = awaitCallback("11");
        assertEquals(1, result.getInt("code"));
        assertEquals("TOURIST", new JSONObject(result.getString("userInfo")).getString("type"));
        assertEquals(1, AccountProcessor.getInstance().getLoginStatus());
    }

    @Test
    public void loginWithUi() throws Exception {
        provider.serverLoginApp();
        awaitScreen("loading_main_tag");
        savePng("login-main.png");

        chooseTourist();
        // Checked right after the tap with no wait, so the loading view must appear during the
        // click itself.
        assertNotNull(screen("loading_login_tag"));
        savePng("login-loading.png");

        awaitScreen("login_status_tag");
        assertNull("the choice closes on success", screen("loading_main_tag"));
        savePng("login-status-success.png");
        // Moves the paused main-looper clock on by one second, past how long the success view
        // stays, so it is gone for the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(screen("login_status_tag"));
        assertEquals(1, callbacks("1").get(0).getInt("type"));
        assertEquals(1, AccountProcessor.getInstance().getLoginStatus());
    }

    @Test
    public void reloginWithStoredToken() throws Exception {
        loginTouristNoUi();
        String token = AccountProcessor.getInstance().getToken();
        // Clears the received log so the checks below see only the relogin's requests.
        StubServer.clear();

        provider.serverNoUiLoginApp("0", "", "");
        // Two results on method id 2 are expected: the first login's and the relogin's.
        waitFor("token login", () -> callbacks("2").size() == 2);

        assertEquals(token, StubServer.received(TOKEN_LOGIN).get(0).params().get("token"));
        assertTrue(StubServer.received(LOGIN).isEmpty());
        assertEquals("1", callbacks("2").get(1).getString("state"));
    }

    @Test
    public void expiredTokenShowsOffsiteViewAndLogsInAgain() throws Exception {
        loginTouristNoUi();
        String oldToken = AccountProcessor.getInstance().getToken();
        // From here on, every token login answers with the offline code, so the stored token is
        // refused.
        StubServer.route(TOKEN_LOGIN, e -> StubServer.Reply.json(
                "{\"code\":\"" + LoginNetUtils.CODE_OFFLINE + "\",\"msg\":\"token expired\"}"));

        provider.serverLoginApp();
        View offsite = awaitScreen("login_offsite_tag");
        awaitCallback("3");
        // The refused token leaves the user logged out before the offsite view's relogin is used.
        assertEquals(0, AccountProcessor.getInstance().getLoginStatus());
        savePng("login-offsite.png");

        // Relogin reopens the login choice, where a fresh tourist login gets a new token.
        button(offsite, string("jh_offsite_relogin")).performClick();
        chooseTourist();
        awaitScreen("login_status_tag");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, callbacks("1").get(0).getInt("type"));
        assertNotEquals(oldToken, AccountProcessor.getInstance().getToken());
    }

    @Test
    public void noNetworkFailsAtOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        provider.serverLoginAppOtherType(0);

        // Read without waiting: the failure is reported during the provider call, with no request
        // sent.
        JSONObject result = callbacks("2").get(0);
        assertEquals("2", result.getString("state"));
        assertEquals(LoginNetUtils.CODE_NO_NETWORK, result.getString("serverCode"));
        assertTrue(StubServer.received(LOGIN).isEmpty());
        assertEquals(0, AccountProcessor.getInstance().getLoginStatus());
    }

    @Test
    public void serverErrorShowsFailureView() throws Exception {
        // Every login request gets HTTP 500, which leads to the failure form of the status view.
        StubServer.route(LOGIN, e -> StubServer.Reply.text(500, "server error"));
        provider.serverLoginApp();
        chooseTourist();

        View status = awaitScreen("login_status_tag");
        savePng("login-status-fail.png");
        // The failure view holds back the callback until it is closed.
        assertTrue(callbacks("1").isEmpty());
        ((ViewGroup) status).getChildAt(0).performClick(); // its close area

        JSONObject result = awaitCallback("1");
        assertEquals(2, result.getInt("type"));
        assertEquals("500", result.getString("serverCode"));
        assertNotNull("the choice stays for another try", screen("loading_main_tag"));
        assertEquals(0, AccountProcessor.getInstance().getLoginStatus());
    }

    @Test
    public void closingTheChoiceCancels() throws Exception {
        provider.serverLoginApp();
        awaitScreen("loading_main_tag").findViewWithTag("login_close_iv").performClick();

        assertNull(screen("loading_main_tag"));
        // Cancelling reports type 0 on method id 1, where the successful UI login reported 1 and
        // the server error 2.
        assertEquals(0, awaitCallback("1").getInt("type"));
        assertTrue(StubServer.received(LOGIN).isEmpty());
    }
}
