/*
 * Keeps the signed-in account's token, user id and login data for the process, backed by shared
 * preferences and by the sync user-info map of LoginLaunchAtomicUtil. updateLoginInfo takes in a
 * fresh login result: it fills in missing login types, stores the token and JSON under decoded
 * preference keys and clears the launch cache. Readers fall back lazily: getToken tries the field,
 * then preferences, then the sync map, and getUserId, getLoginData and getLoginBeanJson all depend
 * on getToken returning a non-empty value. logout clears the stored entries, the fields and the
 * launch cache.
 */
package app.login2;

import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountCommonUtils;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginLaunchAtomicUtil;
import com.common.common.StringDecoder;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AccountProcessor {
    /**
     * Cached session token; while null or empty, getToken reloads it from preferences and then
     * from the sync map.
     */
    private String token;
    /**
     * Cached user id, set by updateLoginInfo only when the result carries a token, or lazily by
     * getUserId.
     */
    private String userId;

    /**
     * Held only in memory: set by updateLoginInfo and cleared by logout, while getLoginData parses
     * stored JSON without assigning it here, so getLoginStatus can report 2 until updateLoginInfo
     * runs.
     */
    private LoginDateBean loginData;
    /**
     * True when the latest login result belongs to the user id known at the moment updateLoginInfo
     * ran.
     */
    private boolean currentUser = false;

    private AccountProcessor() {
    }

    /**
     * Class initialization of Holder creates the single instance once, on the first getInstance
     * call.
     */
    private static class Holder {
        private static final AccountProcessor INSTANCE = new AccountProcessor();
    }

    public static AccountProcessor getInstance() {
        return Holder.INSTANCE;
    }

    private void log(String msg) {
        AccountCommonUtils.log("AccountProcessor ---" + msg);
    }

    /**
     * @return token
     */
    public String getToken() {
        // First fallback: the stored token under a decoded key, defaulting to "" when absent.
        if (TextUtils.isEmpty(token)) {
            // get from local cache
            token = SharedPreferencesUtil.getInstance().getString(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), "");
        }
        // Second fallback: any value under "token" in the sync map, converted with toString.
        if (TextUtils.isEmpty(token)) {
            // get from memory cache
            Object data = LoginLaunchAtomicUtil.getInstance().getSyncUserInfo().get("token");
            if (data != null) {
                token = data.toString();
            }
        }
        // Can still be "" or null when no source holds a token.
        return token;
    }

    /**
     * get bind account info list
     */
    public List<LoginAccountInfo> getAccountInfoList() {
        // Returns the bean's own list, which updateLoginInfo treats as possibly null; without
        // in-memory data an empty list is returned even if preferences hold JSON.
        if (loginData != null) {
            return loginData.getAccountInfo();
        }
        return new ArrayList<>();
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    /**
     * cleanup local data
     */
    public void logout() {
        log("");
        SharedPreferencesUtil.getInstance().removeSharePrefParam("login_user_info_current");
        SharedPreferencesUtil.getInstance().setString(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), "");
        // Nulling the fields and clearing the launch cache together matters, since getToken and
        // getUserId would otherwise refill the fields from the sync map.
        loginData = null;
        token = null;
        userId = null;

        // clear cached too
        LoginLaunchAtomicUtil.getInstance().clearCache();

        // clear local data
        SharedPreferencesUtil.getInstance().setString(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), "");
    }

    /**
     * @return login data of user
     */
    public LoginDateBean getLoginData() {
        log("getUsrInfoDataBean : " + loginData);
        // An empty token returns null even when login JSON is still stored.
        if (TextUtils.isEmpty(getToken())) {
            return null;
        }
        if (loginData != null) {
            return loginData;
        }
        // Each call with an empty loginData field parses the stored JSON into a new bean and does
        // not keep it.
        String json = SharedPreferencesUtil.getInstance().getString(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, LoginDateBean.class);
        }
        return null;
    }


    public void updateLoginInfo(LoginResultBean loginResultBean) {
        loginData = loginResultBean.getData();
        log(" 更新用户信息: " + loginData);
        // Computed before userId is overwritten below, so a cached userId field still holds the
        // earlier id; false whenever the new data is null.
        currentUser = loginData != null && TextUtils.equals(getUserId(), loginData.getUserId());
        if (loginData != null) {
            if (loginData.getAccountInfo() != null) {
                for (LoginAccountInfo accountInfo : loginData.getAccountInfo()) {
                    // Derives a missing login type from the entry's type and subtype.
                    if (TextUtils.isEmpty(accountInfo.getLoginType())) {
                        accountInfo.setLoginType(LoginFormat.getLoginType(accountInfo.getType(), accountInfo.getSubType()));
                    }
                }
            }
            // Token and userId are replaced only when the result carries a non-empty token;
            // otherwise the earlier values remain while the JSON below is still saved.
            if (!TextUtils.isEmpty(loginData.getToken())) {
                this.token = loginData.getToken();
                this.userId = loginData.getUserId();
                SharedPreferencesUtil.getInstance().setString(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), loginData.getToken());
            }
            SharedPreferencesUtil.getInstance().setString(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), loginData.getLoginBeanJson());
        }
        log("getUsrInfo loginType: " + loginData);
        // Set to true whether or not the result held any data.
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success", true);
        // Dropped so stale sync-map values cannot refill fields that were just updated.
        LoginLaunchAtomicUtil.getInstance().clearCache();
    }

    public String getUserId() {
        // Stored login data is read first, then the sync map, so a map value wins: stored id "a"
        // with map id "b" yields "b".
        if (TextUtils.isEmpty(userId)) {
            // get from local cache
            LoginDateBean loginDateBean = getLoginData();
            if (loginDateBean != null) {
                userId = loginDateBean.getUserId();
            }
            // get from memory cache
            Object data = LoginLaunchAtomicUtil.getInstance().getSyncUserInfo().get("userId");
            if (data != null) {
                userId = data.toString();
            }
        }
        return userId;
    }

    public int getLoginStatus() {
        // 0 -> not login
        // 1 -> login and get data
        // 2 -> token only
        String token = getToken();
        // Example: token "t" with loginData null gives 2; an empty token gives 0 whatever
        // loginData holds.
        if (TextUtils.isEmpty(token) || loginData == null) {
            return TextUtils.isEmpty(token) ? 0 : 2;
        }
        return 1;
    }

    public String getLoginBeanJson() {
        log("getUsrInfo : " + loginData);
        // Returns "" rather than null when there is no token.
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }
        if (loginData != null) {
            return loginData.getLoginBeanJson();
        }
        return SharedPreferencesUtil.getInstance().getString(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), "");
    }
}
