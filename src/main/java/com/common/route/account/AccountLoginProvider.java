/*
 * Contract between the game and an account login implementation. init takes the Application, and
 * initInGameFirstSceneLoadEnd takes a Context. The remaining calls cover login, user data, the
 * user center and logout. forceLogin, removeInterruptView and serverLoginThirdSDK have default
 * bodies that hand this provider to AccountLoginDefaults, so an implementation may leave them out.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import defaults.AccountLoginDefaults;

/**
 * The account login the game calls: login with and without UI, the user center, logout and the
 * user's cloud data.
 */
public interface AccountLoginProvider {

    void init(Application application);

    void initInGameFirstSceneLoadEnd(Context context);

    /**
     * The default passes this provider to AccountLoginDefaults, and overriding it replaces that
     * shared behaviour.
     */
    default void forceLogin() {
        AccountLoginDefaults.forceLogin(this);
    }

    default void removeInterruptView() {
        AccountLoginDefaults.removeInterruptView(this);
    }

    default void serverLoginThirdSDK() {
        AccountLoginDefaults.serverLoginThirdSDK(this);
    }

    void serverChangeLoginAccount();

    void serverClearUserData();

    void serverLoginApp();

    void serverLoginAppOtherType(int type);

    void serverLoginClearInfoStatic();

    void serverLoginExit();

    /**
     * Reads cloud data by key; it pairs with serverLoginUploadData, and the 1_5 pair follows the
     * same key scheme.
     */
    void serverLoginGetData(String key);

    void serverLoginGetData1_5(String key);

    void serverLoginGetUnionCode(String channel, String appData);

    String serverLoginGetUserInfo(boolean v3);

    int serverLoginState();

    String serverLoginSupportItemInfo();

    void serverTouristBindThridLogin();

    void serverLoginShowUserCenter();

    void serverLoginUploadData(String key, String value);

    void serverLoginUploadData1_5(String key, String value);

    void loginComStatic(int specify, String eventId);

    void serverNoUiLoginApp(String loginType, String openId, String unionPassword);

    void serverSwitchAccount();

    void doAccountLoginOff();

    /**
     * The host activity's result arrives with its request code, result code and Intent, as Android
     * delivers them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
