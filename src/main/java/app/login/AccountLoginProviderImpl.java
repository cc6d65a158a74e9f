/*
 * Implements the account-login route interface by delegating every call to one of four singletons
 * or static helpers. Most calls go to GameLoginApi. The data upload/download calls with the 1_5
 * suffix and the JSON user-info call go to GameLoginManager. Account changing goes to
 * AccountSwitcher, and forceLogin, removeInterruptView and serverLoginThirdSDK hand this instance
 * to AccountLoginDefaults. The class holds no state, so call order and error handling are decided
 * entirely by those delegates.
 */
package app.login;

import gamelogin.GameLoginApi;

import gamelogin2.GameLoginManager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.route.account.AccountLoginProvider;

import defaults.AccountLoginDefaults;

import switcher.AccountSwitcher;

public class AccountLoginProviderImpl implements AccountLoginProvider {


    @Override
    public void forceLogin() {
        // Hands this provider to the shared default implementation rather than calling a login SDK
        // directly.
        AccountLoginDefaults.forceLogin(this);
    }

    @Override
    public void removeInterruptView() {
        AccountLoginDefaults.removeInterruptView(this);
    }

    @Override
    public void serverChangeLoginAccount() {
        AccountSwitcher.getInstance().changeAccount();
    }

    @Override
    public void serverClearUserData() {
        // Uses the same delegate as serverLoginClearInfoStatic; both end in
        // GameLoginApi.clearLogin().
        GameLoginApi.getInstance().clearLogin();
    }

    @Override
    public void serverLoginApp() {
        GameLoginApi.getInstance().showAccountLogin();
    }

    @Override
    public void serverLoginAppOtherType(int type) {
        // Non-UI login by numeric type, unlike serverLoginApp, which shows the account login UI;
        // the type value is passed through as given.
        GameLoginApi.getInstance().serverLoginNoUi(type);
    }

    @Override
    public void serverLoginClearInfoStatic() {
        GameLoginApi.getInstance().clearLogin();
    }

    @Override
    public void serverLoginExit() {
        GameLoginApi.getInstance().logoutWithUi();
    }

    @Override
    public void serverLoginGetData(String s) {
        GameLoginApi.getInstance().forwardToSdk(s);
    }

    @Override
    public void serverLoginGetData1_5(String key) {
        // The 1_5 variants here and in serverLoginUploadData1_5 go to GameLoginManager, while the
        // unsuffixed data calls go to GameLoginApi.
        GameLoginManager.getInstance().downloadUserData(key);
    }

    @Override
    public void serverLoginGetUnionCode(String channel, String appData) {
        GameLoginApi.getInstance().loginWithCredentials(channel, appData);
    }

    @Override
    public String serverLoginGetUserInfo(boolean v3) {
        // With v3 true, only the user id from GameLoginApi is returned; with false, the user-info
        // JSON string from GameLoginManager is returned, so callers receive two different formats.
        if (v3) {
            return GameLoginApi.getInstance().getUserId();
        }
        return GameLoginManager.getInstance().getUserInfoJson();
    }

    @Override
    public int serverLoginState() {
        return GameLoginApi.getInstance().getLoginState();
    }

    @Override
    public String serverLoginSupportItemInfo() {
        return GameLoginApi.getInstance().getSupportedLoginTypes();
    }

    @Override
    public void serverTouristBindThridLogin() {
        GameLoginApi.getInstance().bindThirdPartyAccount();
    }

    @Override
    public void serverLoginShowUserCenter() {
        GameLoginApi.getInstance().showUserCenter();
    }

    @Override
    public void serverLoginUploadData(String key, String value) {
        GameLoginApi.getInstance().reportParam(key, value);
    }

    @Override
    public void serverLoginUploadData1_5(String key, String value) {
        GameLoginManager.getInstance().uploadUserData(key, value);
    }

    @Override
    public void loginComStatic(int specify, String eventId) {
        GameLoginManager.getInstance().handleLoginRequest(specify, eventId);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        // Maps the first-scene-loaded hook to GameLoginApi.releaseAccount with the given context.
        GameLoginApi.getInstance().releaseAccount(context);
    }

    @Override
    public void init(Application application) {
        // Initialisation calls only GameLoginApi.init2 with the Application; nothing here
        // initialises GameLoginManager or AccountSwitcher.
        GameLoginApi.getInstance().init2(application);
    }

    @Override
    public void serverNoUiLoginApp(String loginType, String openId, String unionPassword) {
        GameLoginApi.getInstance().loginWithOpenId(loginType, openId, unionPassword);
    }

    @Override
    public void serverSwitchAccount() {
        // Opens the login UI, whereas serverChangeLoginAccount goes through AccountSwitcher
        // instead.
        GameLoginApi.getInstance().showLoginUi();
    }

    @Override
    public void serverLoginThirdSDK() {
        AccountLoginDefaults.serverLoginThirdSDK(this);
    }

    @Override
    public void doAccountLoginOff() {
        // Plain logout, as opposed to serverLoginExit, which calls logoutWithUi.
        GameLoginApi.getInstance().logout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded unchanged to GameLoginApi.
        GameLoginApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
