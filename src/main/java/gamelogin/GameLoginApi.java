/*
 * Exposes the account and login entry points that a game calls, through one lazily created
 * instance. Most login actions create a fresh GameLoginCallback and hand it to the loginHandler
 * inherited from BaseLoginManager; the constructor flag of that callback picks the UI or non-UI
 * notifications that later report the outcome to the game. State checks read AccountProcessor,
 * where status 1 means logged in. Document calls go through GameDocProcessor, with the shared
 * GameDocCallback as listener.
 */
package gamelogin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginLaunchAtomicUtil;
import com.common.account.view.LoginViewHelper;
import com.google.gson.Gson;

import java.util.List;

import app.login2.AccountProcessor;
import app.login2.GameDocProcessor;
import manager.BaseLoginManager;

public class GameLoginApi extends BaseLoginManager {

    private GameLoginApi() {
    }

    private static class SingletonHolder {
        private static final GameLoginApi INSTANCE = new GameLoginApi();
    }

    public static GameLoginApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init2(Application application) {
        LoginAdapterManager.getInstance().init(application);
    }

    public void serverLoginNoUi(int loginName) {
        log("游戏调用无Ui登录： serverLoginAppNoUi type = " + loginName);
        // The int type is turned into its decimal string for loginNoUi, so 3 becomes "3". The
        // false flag routes the result to the non-UI notifications.
        GameLoginCallback callback = new GameLoginCallback(false);
        loginHandler.loginNoUi(String.valueOf(loginName), callback);
    }

    public void loginWithOpenId(String loginType, String openId, String unionPassward) {
        log("游戏调用无Ui登录： serverLoginAppNoUi type:" + loginType + " openId:" + openId);
        GameLoginCallback callback = new GameLoginCallback(false);
        loginHandler.loginWithOpenId(loginType, openId, unionPassward, callback);
    }

    public void showUserCenter() {
        log("游戏调用显示用户中心");
        // An empty account list counts as logged out, so the user center is not opened and no
        // callback is created or notified.
        if (AccountProcessor.getInstance().getAccountInfoList().isEmpty()) {
            log("未登录,不显示用户中心");
            return;
        }
        GameLoginCallback callback = new GameLoginCallback(true);
        LoginViewHelper.showUserCenterLogin(callback);
    }

    public void logout() {
        int login = AccountProcessor.getInstance().getLoginStatus();
        log("游戏调用退出登录,当前登录状态: " + login);
        // 1：已登录
        if (login == 1) {
            GameLoginCallback callback = new GameLoginCallback(false);
            loginHandler.logout(callback);
        } else {
            log("");
        }
    }

    public void logoutWithUi() {
        int login = AccountProcessor.getInstance().getLoginStatus();
        log("游戏调用退出登录,当前登录状态: " + login);
        if (login == 1) {
            // The UI flag follows LoginViewHelper.isAvailable(), so when no login view is
            // available the result goes through the non-UI notifications.
            GameLoginCallback callback = new GameLoginCallback(LoginViewHelper.isAvailable());
            loginHandler.logoutWithUi(callback);
        } else {
            log("未登录,不处理退出登录逻辑");
        }
    }

    public void bindThirdPartyAccount() {
        log("游客账号绑定三方账号登录");
        GameLoginCallback callback = new GameLoginCallback(true);
        boolean visitorBind = false;
        int login = AccountProcessor.getInstance().getLoginStatus();
        // The login UI opens only for a logged-in visitor. That needs status 1, login data with
        // user info, and the visitor flag set; withSilent(true) then marks the callback as a
        // visitor bind.
        if (login == 1) {
            LoginDateBean loginDateBean = AccountProcessor.getInstance().getLoginData();
            if (loginDateBean != null && loginDateBean.getUserInfo() != null && loginDateBean.getUserInfo().isVisitorFlag()) {
                visitorBind = true;
                callback.withSilent(true);
            }
        }
        if (visitorBind) {
            loginHandler.openLoginUi(callback);
        } else {
            log("");
            // In every other case a failure with an empty key is reported. Because this callback
            // was built with uiMode true, it arrives as notifyLoginFailedWithUi(2, "").
            callback.setAccount("", "");
        }
    }

    public void showLoginUi() {
        GameLoginCallback callback = new GameLoginCallback(true);
        loginHandler.openLoginUi(callback);
    }

    public void showAccountLogin() {
        GameLoginCallback callback = new GameLoginCallback(true);
        loginHandler.openAccountLogin(callback);
    }

    public int getLoginState() {
        int login = AccountProcessor.getInstance().getLoginStatus();
        log("" + login);
        return login;
    }

    public String getUserId() {
        String userInfo = "";
        int login = AccountProcessor.getInstance().getLoginStatus();
        log("游戏调用 获取用户信息,当前登录状态：" + login);
        // The result is the whole login bean as JSON from AccountProcessor, not a bare id, and it
        // is the empty string unless the status is 1.
        if (login == 1) {
            userInfo = AccountProcessor.getInstance().getLoginBeanJson();
        }
        return userInfo;
    }

    public String getSupportedLoginTypes() {
        List<LoginSupportItemInfo> supportBeans = LoginAdapterManager.getInstance().getAppSupportLoginType();
        // Gson turns the list into a JSON array of LoginSupportItemInfo objects, which is returned
        // as text.
        String json = new Gson().toJson(supportBeans);
        log("游戏获取当前支持的登录类型：" + json);
        return json;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must pass its onActivityResult here so that the login handler receives
        // results of activities started during login.
        loginHandler.onActivityResult(requestCode,resultCode,data);
    }

    public void forwardToSdk(String docJson) {
        log("" + docJson);
        // Downloads and uploads both use the one GameDocCallback instance, so their outcomes reach
        // the game through the same notifyDoc methods.
        GameDocProcessor.getInstance().downloadGameInfo(docJson, GameDocCallback.getInstance());
    }

    public void reportParam(String keyName, String value) {
        log("" + keyName + " value:" + value);
        GameDocProcessor.getInstance().uploadGameInfo(keyName, value, GameDocCallback.getInstance());
    }

    public void loginWithCredentials(String channel, String appdata) {
        GameLoginCallback callback = new GameLoginCallback(false);
        loginHandler.loginWithCredentials(channel, appdata, callback);
    }

    public void clearLogin() {
        // This path calls AccountProcessor.logout directly, without loginHandler or a
        // GameLoginCallback, unlike logout and logoutWithUi.
        AccountProcessor.getInstance().logout();
    }

    public void releaseAccount(Context context) {
        LoginLaunchAtomicUtil.getInstance().migrateOldVersion();
    }

}
