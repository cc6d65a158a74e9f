/*
 * Robolectric tests of the account screens reached after a login: the security list and logout,
 * account deletion with its countdown and agree box, binding a tourist to a third-party account
 * that already exists, and cloud save. Before each test, a ThirdPartyLoginAdapter is registered in
 * ServiceLocator, so serverLoginAppOtherType(7) can log in through it without UI. Its openId field
 * is set per login. Views are found by tag, by text, or by type through findFirst.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import app.login2.AccountProcessor;

import com.common.account.adapter.AccountLoginAdapterProvider;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.AccountBindBean;
import com.common.login.ui.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import locator.ServiceLocator;
import start.AppRunner;
import stubserver.LoginEndpoints;
import stubserver.StubServer;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's TLS fails with Conscrypt installed
public class AccountScreensTest extends AccountTestSupport {

    private static final String LOGIN = LoginEndpoints.PATH + "login.do";
    /**
     * One instance shared by all tests; loginThirdPartyNoUi overwrites its openId on each call.
     */
    private static final ThirdPartyLoginAdapter THIRD_PARTY = new ThirdPartyLoginAdapter();

    @Before
    public void addThirdPartyLogin() {
        ServiceLocator.getInstance().register(AccountLoginAdapterProvider.class, THIRD_PARTY);
        // Runs after the register call, so init finds the adapter already in ServiceLocator.
        LoginAdapterManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private void loginThirdPartyNoUi(String openId) {
        THIRD_PARTY.openId = openId;
        // Counting the results already there lets the wait tell this login's callback apart from
        // earlier ones in the same test.
        int before = callbacks("2").size();
        provider.serverLoginAppOtherType(7);
        waitFor("third-party login", () -> callbacks("2").size() > before);
        assertEquals(1, AccountProcessor.getInstance().getLoginStatus());
    }

    private ListView accountList(View security) {
        return (ListView) findFirst(security, ListView.class);
    }

    /**
     * Depth-first pre-order search: the root itself, then each child subtree from left to right.
     * Gives null when no view of that type exists.
     */
    private static View findFirst(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void accountSecurityListsAccountsAndLogsOut() throws Exception {
        // nanoTime gives a new openId on every run.
        loginThirdPartyNoUi("g-" + System.nanoTime());

        provider.serverLoginShowUserCenter();
        View security = awaitScreen("user_security_tag");
        ListView list = accountList(security);
        // The first row is the bound third-party account and the second the unbound tourist row,
        // as the asserts below expect.
        AccountBindBean bound = (AccountBindBean) list.getAdapter().getItem(0);
        AccountBindBean tourist = (AccountBindBean) list.getAdapter().getItem(1);
        assertTrue(bound.isBind());
        assertTrue(bound.getName().startsWith("Player g-"));
        assertFalse(tourist.isBind());
        assertEquals(string("jh_unbind"), tourist.getName());
        savePng("account-security.png");

        // The security screen and the confirmation screen both carry a button with this same text.
        button(security, string("jh_out_log")).performClick();
        View logout = awaitScreen("login_out_tag");
        savePng("account-logout.png");
        button(logout, string("jh_out_log")).performClick();

        awaitCallback("6");
        assertNull(screen("login_out_tag"));
        assertNull(screen("user_security_tag"));
        assertEquals(0, AccountProcessor.getInstance().getLoginStatus());
    }

    @Test
    public void accountDeletion() throws Exception {
        loginTouristNoUi();
        provider.serverLoginShowUserCenter();
        button(awaitScreen("user_security_tag"), string("jh_deletion_act")).performClick();

        View policy = awaitScreen("Cancellation_out_tag");
        View next = withText(policy, string("jh_zx_continue"));
        assertFalse("continue waits for the countdown", next.isClickable());
        // Moves the clock 5 s for a snapshot in the middle of the countdown, then 11 s more; after
        // 16 s in all, continue must be clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        savePng("account-delete-policy.png");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(next.isClickable());

        next.performClick();
        // With the agree box unchecked, continue only shows a toast and the check screen does not
        // open.
        assertEquals(string("jh_zx_policy_gx"), ShadowToast.getTextOfLatestToast());
        assertNull("not without the agree box", screen("Cancellation_Check_tag"));
        ((CheckBox) findFirst(policy, CheckBox.class)).setChecked(true);
        next.performClick();

        View check = awaitScreen("Cancellation_Check_tag");
        assertNull(screen("Cancellation_out_tag"));
        savePng("account-delete-check.png");
        // Confirming sends cancelUser.do, shows the success screen and reports on method id 5.
        button(check, string("jh_zx_check_conf")).performClick();

        awaitScreen("cancellation_success_tag");
        awaitCallback("5");
        assertNull(screen("Cancellation_Check_tag"));
        assertEquals(0, AccountProcessor.getInstance().getLoginStatus());
        assertFalse(StubServer.received(LoginEndpoints.PATH + "cancelUser.do").isEmpty());
        savePng("account-delete-success.png");
    }

    @Test
    public void bindingAnExistingAccountShowsBindFailView() throws Exception {
        String openId = "g-" + System.nanoTime();
        loginThirdPartyNoUi(openId);
        // Kept so the final wait can tell when this third-party account is logged in again.
        String thirdPartyUser = AccountProcessor.getInstance().getUserId();
        provider.serverClearUserData();
        loginTouristNoUi();
        StubServer.clear();

        provider.serverTouristBindThridLogin();
        ViewGroup types = awaitScreen("loading_main_tag").findViewById(R.id.login_main_type_list);
        // In this test the second row of the login choice is the third-party login; it tries to
        // bind the tourist to an openId that is already in use.
        types.getChildAt(1).findViewById(R.id.login_other_type_img).performClick();

        View bindFail = awaitScreen("bind_fail_exist_account");
        // The first login request carries the tourist's token, which marks it as a bind.
        assertNotNull("the bind carried the tourist's token", StubServer.received(LOGIN).get(0).params().get("token"));
        savePng("account-bind-fail.png");
        button(bindFail, string("jh_dl_bind_login")).performClick();

        waitFor("login to the existing account", () -> thirdPartyUser.equals(AccountProcessor.getInstance().getUserId()));
        // The second login request has no token, so it is a plain login to the existing account
        // rather than another bind.
        assertNull(StubServer.received(LOGIN).get(1).params().get("token"));
        assertNull(screen("bind_fail_exist_account"));
    }

    @Test
    public void cloudSaveUploadsAndGetsGameData() throws Exception {
        loginTouristNoUi();

        // Upload and fetch on two entry points: method ids 9 and 10 return the value as value, and
        // 13 and 14 return it as info.
        provider.serverLoginUploadData("level", "12");
        JSONObject uploaded = awaitCallback("9");
        assertEquals(1, uploaded.getInt("code"));
        assertEquals("level", uploaded.getString("key"));
        provider.serverLoginGetData("level");
        assertEquals("12", awaitCallback("10").getString("value"));

        provider.serverLoginUploadData1_5("coins", "30");
        assertEquals(1, awaitCallback("13").getInt("code"));
        provider.serverLoginGetData1_5("coins");
        assertEquals("30", awaitCallback("14").getString("info"));
    }

    @Test
    public void cloudSaveNeedsLogin() throws Exception {
        // Called with no login, since the setup logged out.
        provider.serverLoginUploadData("level", "12");

        // Read without waiting: the refusal is reported during the call, and nothing reaches
        // reportUserData.do.
        JSONObject result = callbacks("9").get(0);
        assertEquals(0, result.getInt("code"));
        assertTrue(StubServer.received(LoginEndpoints.PATH + "reportUserData.do").isEmpty());
    }
}
