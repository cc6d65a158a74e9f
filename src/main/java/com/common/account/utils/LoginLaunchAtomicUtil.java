/*
 * Moves a user signed in under an older local login format onto the current account flow.
 * migrateOldVersion checks a saved success flag, a token in AccountProcessor, encrypted sync user
 * info, then encrypted legacy UserInfo in preferences, and stops at the first match. Only the last
 * case sends an upgrade login through LoginNetUtils, and a successful result goes to
 * AccountProcessor.updateLoginInfo. Decrypted sync info is cached in the singleton's map, and
 * buildUserInfo separately turns AccountProcessor's current login data into a UserInfo.
 */
package com.common.account.utils;

import android.text.TextUtils;

import app.login2.AccountProcessor;
import app.callback.LoginResultHandler;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.bean.LoginUserInfo;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import com.common.common.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginLaunchAtomicUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginLaunchAtomicUtil instance;
    private static final String cipherKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Lazy cache of decrypted sync info; once set, getSyncUserInfo returns it without reading
     * preferences again.
     */
    private Map<String, Object> cachedUserInfo;

    private LoginLaunchAtomicUtil() {
        // 防止外部创建实例
    }

    public static LoginLaunchAtomicUtil getInstance() {
        if (instance == null) {
            synchronized (LoginLaunchAtomicUtil.class) {
                if (instance == null) {
                    instance = new LoginLaunchAtomicUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Empties the map but keeps the object, so a later getSyncUserInfo returns that empty map
     * instead of reading preferences again.
     */
    public void clearCache() {
        if (this.cachedUserInfo != null) {
            this.cachedUserInfo.clear();
        }
    }

    public void migrateOldVersion() {
        // The 2.0 and 1.5 cases only log and send no request. Order matters: hasLegacySyncInfo is
        // reached only when the success flag is false, and only then does getSyncUserInfo read
        // storage.
        if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
            logMessage("");
        } else if (!TextUtils.isEmpty(AccountProcessor.getInstance().getToken())) {
            logMessage("首次升级,旧版本2.0");
        } else if(this.hasLegacySyncInfo()){
            logMessage("首次升级,旧版本1.5");
        }else if(this.migrateLegacyUser()){
            logMessage("首次升级,旧版本1.0");
        }
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getSyncUserInfo() {
        if (this.cachedUserInfo == null) {
            // With the success flag set, sync info is treated as absent and an empty map is
            // cached.
            if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
                this.cachedUserInfo = new HashMap<>();
                return this.cachedUserInfo;
            } else {
                this.logMessage("getUserInfo");
                // The stored value is passed to CryptoUtil.decrypt with cipherKey and a fixed
                // third argument; an empty result leaves an empty map cached.
                String json = com.common.common.utils.CryptoUtil.decrypt(UserApp.getSharePrefParamValue(UserApp.curApp(), "syncinfo_userinfo", ""), cipherKey, "0000000000000000");
                this.logMessage("userInfo:" + json);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // Unchecked cast: Gson builds the Map with its default value types, and a
                        // parse failure falls back to an empty map.
                        this.cachedUserInfo = new Gson().fromJson(json, Map.class);
                    } catch (Exception e) {
                        this.cachedUserInfo = new HashMap<>();
                    }
                    this.logMessage("syncInfoUserInfo:" + this.cachedUserInfo.toString());
                    return this.cachedUserInfo;
                } else {
                    this.cachedUserInfo = new HashMap<>();
                    return this.cachedUserInfo;
                }
            }
        } else {
            return this.cachedUserInfo;
        }
    }

    /**
     * Returns null when AccountProcessor has no login data; otherwise the fields come from the
     * bean's user info and its first account.
     */
    public UserInfo buildUserInfo(){
        LoginDateBean loginData = AccountProcessor.getInstance().getLoginData();
        if (loginData == null) {
            return null;
        } else {
            LoginUserInfo userInfo1 = loginData.getUserInfo();
            List<LoginAccountInfo> accountInfo = loginData.getAccountInfo();
            UserInfo userInfo = new UserInfo();

            userInfo.authCredential=loginData.getAuthCredential();

            if (userInfo1 != null) {
                userInfo.nickName = userInfo1.getUserName();
                userInfo.userName = userInfo1.getUserName();
                userInfo.icon = userInfo1.getIcon();
                userInfo.openId = userInfo1.getOpenId();
                // userId is filled from the open id, not from LoginDateBean's own userId.
                userInfo.userId = userInfo1.getOpenId();
                if (accountInfo != null && !accountInfo.isEmpty()) {
                    userInfo.loginType = accountInfo.get(0).getLoginType();
                    // The type is mapped only when there is at least one account and a non-empty
                    // user type. E.g. "7" gives GOOGLE and "4" or any unlisted code gives SDK,
                    // while with no accounts the type stays unset.
                    if (!TextUtils.isEmpty(userInfo1.getUserType())) {
                        //noinspection ConstantConditions
                        switch (userInfo1.getUserType()) {
                            case "1":
                                userInfo.type = UserInfo.UserType.WECHAT;
                                break;
                            case "2":
                                userInfo.type = UserInfo.UserType.QQ;
                                break;
                            case "3":
                                userInfo.type = UserInfo.UserType.FACEBOOK;
                                break;
                            case "5":
                                userInfo.type = UserInfo.UserType.LINE;
                                break;
                            case "7":
                                userInfo.type = UserInfo.UserType.GOOGLE;
                                break;
                            case "8":
                                userInfo.type = UserInfo.UserType.GOOGLE_GAME_SERVICE;
                                break;
                            default:
                                userInfo.type = UserInfo.UserType.SDK;
                        }
                    }
                }
                // The visitor flag overrides any mapped type, and when the open id was empty the
                // device id becomes userId.
                if (userInfo1.isVisitorFlag()) {
                    if (TextUtils.isEmpty(userInfo.userId)) {
                        userInfo.userId = userInfo1.getDeviceId();
                    }

                    userInfo.type = UserInfo.UserType.TOURIST;
                }
            }

            return userInfo;
        }
    }

    /**
     * 旧版本 1.0：读取本地缓存的用户信息
     */
    private UserInfo readLocalUserInfo(){
        UserInfo current = null;

        try {
            // The current key is preferred; the older key is read only when it is empty.
            String userInfoEncrypted = SharedPreferencesUtil.getInstance().getString("login_user_info_current", "");
            if (TextUtils.isEmpty(userInfoEncrypted)) {
                userInfoEncrypted = SharedPreferencesUtil.getInstance().getString("login_user_info", "");
            }

            if (!userInfoEncrypted.equals("")) {
                String json = com.common.common.utils.CryptoUtil.decrypt(userInfoEncrypted, cipherKey, "0000000000000000");
                logMessage("getUserInfo1_0: " + json);
                current = new Gson().fromJson(json, UserInfo.class);
            }

            // A stored tourist is dropped when the app's login types lack "0". Any exception is
            // printed and whatever was parsed so far is returned, which is null if nothing was.
            if (current != null && current.type == UserInfo.UserType.TOURIST
                    && !LoginAdapterManager.getInstance().getAppLoginType().contains("0")) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return current;
    }

    private void upgradeFromUserInfo(UserInfo current){
        HashMap<String, Object> params = new HashMap<>(8);
        // Legacy accounts are sent with type 2 and a subType from the LoginFormat entry matching
        // the stored type; APP uses 6 directly and unknown types use 0. E.g. a FACEBOOK user sends
        // LoginFormat.FB.getSubType().
        int loginType = 2;
        int subType;
        if (current.type == UserInfo.UserType.WECHAT) {
            subType = LoginFormat.WT.getSubType();
        } else if (current.type == UserInfo.UserType.QQ) {
            subType = LoginFormat.QQ.getSubType();
        } else if (current.type == UserInfo.UserType.FACEBOOK) {
            subType = LoginFormat.FB.getSubType();
        } else if (current.type == UserInfo.UserType.LINE) {
            subType = LoginFormat.LINE.getSubType();
        } else if (current.type == UserInfo.UserType.APP) {
            subType = 6;
        } else if (current.type == UserInfo.UserType.GOOGLE) {
            subType = LoginFormat.GOOGLE.getSubType();
        } else if (current.type == UserInfo.UserType.GOOGLE_GAME_SERVICE) {
            subType = LoginFormat.GOOGLE_GAME_SERVICE.subType;
        } else {
            subType = 0;
        }

        params.put("type", loginType);
        params.put("subType", subType);
        params.put("openId", current.openId);
        params.put("name", current.userName);
        params.put("icon", current.icon);
        params.put("unionId", current.unionId);
        logMessage(" name :" + current.userName);
        logMessage(" icon :" + current.icon);
        logMessage(" openId :" + current.openId);
        // An empty openId means the open id returned by the server is kept on success.
        this.requestUpgradeLogin(params, "");
    }

    /**
     * 迁移旧版本 1.0 的登录用户
     */
    private boolean migrateLegacyUser(){
        UserInfo current = this.readLocalUserInfo();
        if (current != null) {
            // Tourists are sent with type 5, subType 0 and their old userId as openId, so after
            // success the new login's user info carries that old id as its open id.
            if (current.type == UserInfo.UserType.TOURIST) {
                HashMap<String, Object> params = new HashMap<>();
                int loginType = 5;
                int subType = 0;
                params.put("type", loginType);
                params.put("subType", subType);

                String openId = current.userId;
                this.requestUpgradeLogin(params, openId);
            } else {
                this.upgradeFromUserInfo(current);
            }
            // Returns true as soon as a stored user was found; the outcome of the request does not
            // change this result.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查旧版本 1.5
     */
    private boolean hasLegacySyncInfo(){
        Map<String, Object> syncInfoUserInfo = this.getSyncUserInfo();
        // Non-empty means 1.5 data was found; as a side effect, getSyncUserInfo also fills the
        // cache.
        return !syncInfoUserInfo.isEmpty();
    }

    private void requestUpgradeLogin(HashMap<String, Object> params, final String openId){
        // Offline and failure callbacks only log, so a failed upgrade stores no login and nothing
        // here retries it.
        LoginNetUtils.getInstance().loginConditional(false, params, new LoginResultHandler() {
            @Override
            public void offLine() {
                LoginLaunchAtomicUtil.this.logMessage("");
            }

            @Override
            public void onFail(String code, String errorMsg) {
                LoginLaunchAtomicUtil.this.logMessage("" + errorMsg + " msg " + code);
            }

            @Override
            public void onSuccess(LoginResultBean model) {
                LoginLaunchAtomicUtil.this.logMessage("升级首次登录成功");
                // The open id is replaced before the model is passed on, so AccountProcessor
                // stores the patched user info.
                if (!TextUtils.isEmpty(openId)) {
                    LoginDateBean data = model.getData();
                    if (data != null) {
                        LoginUserInfo userInfo = data.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setOpenId(openId);
                        }
                    }
                }
                AccountProcessor.getInstance().updateLoginInfo(model);
            }
        });
    }

    private void logMessage(String message){
        AccountCommonUtils.log("LoginLaunchAtomicUtil: " + message);
    }

}
