/*
 * Sends each login-server call as a form POST through the shared Volley queue. post builds the URL
 * from the domain config, turns every parameter into a string and adds deviceId and pkg. onReply
 * or onError then turns the outcome into exactly one ServerCallback call. Calls that act on the
 * user carry the stored token. The singleton keeps the last account login's parameters between
 * loginConditional and relogin; before any account login, relogin sends only deviceId and pkg.
 */
package com.common.account.utils;

import android.content.Context;
import android.text.TextUtils;

import app.callback.LoginResultHandler;
import app.callback.ServerCallback;
import app.callback.ServerCallbackAdapter;
import app.login2.AccountProcessor;
import app.login2.LoginProcessor;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContext;
import com.common.common.UserApp;
import com.common.common.net.GameDomainConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The login server's calls. The server's host is the domain config's biz {@value #BIZ} (assets
 * game-domain-config.json); a reply is JSON with "code" ("0" success), "msg" and the call's data
 * ("data", "kvmap").
 */
public class LoginNetUtils {

    public static final String CODE_SUCCESS = "0";
    /** The token is no longer valid (expired, or the account logged in elsewhere). */
    public static final String CODE_OFFLINE = "2001";
    /** A bind's target account exists already. */
    public static final String CODE_ACCOUNT_EXISTS = "2002";
    public static final String CODE_NO_NETWORK = "-1";

    static final String BIZ = "login";
    private static final String PATH = "/LoginServ/";

    /** The last account login's parameters, sent again by relogin. */
    private HashMap<String, Object> lastLoginParams = new HashMap<>();

    private LoginNetUtils() {
    }

    private static class Holder {
        private static final LoginNetUtils INSTANCE = new LoginNetUtils();
    }

    public static LoginNetUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A token login, or an account login; a logged-in user's account login carries the current
     * token, so the server binds the new login to that user.
     */
    public void loginConditional(boolean tokenLogin, HashMap<String, Object> params, LoginResultHandler handler) {
        if (tokenLogin) {
            // A token login leaves lastLoginParams as it was.
            post("tokenLogin.do", params, "", handler);
            return;
        }
        // Saved before the token is put in, so relogin's request carries no token.
        lastLoginParams = new HashMap<>(params);
        // A separate copy, so the caller's map and the saved one are not changed by adding the
        // token.
        HashMap<String, Object> request = new HashMap<>(params);
        String token = AccountProcessor.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            request.put("token", token);
        }
        post("login.do", request, "", handler);
    }

    /** The last account login again, without a bind: logs in to the account that exists. */
    public void relogin(LoginResultHandler handler) {
        post("login.do", new HashMap<>(lastLoginParams), "", handler);
    }

    public void logout(LoginResultHandler handler) {
        post("logout.do", tokenParams(), "", handler);
    }

    /** Deletes the user's account. */
    public void cancelUserProp(LoginResultHandler handler) {
        post("cancelUser.do", tokenParams(), "", handler);
    }

    public void reportUserData(String key, String value, ServerCallbackAdapter callback) {
        HashMap<String, Object> params = tokenParams();
        params.put("key", key);
        params.put("value", value);
        // The key goes through to the callback so it can tell which item a reply belongs to.
        post("reportUserData.do", params, key, callback);
    }

    public void getUserData(String key, ServerCallbackAdapter callback) {
        HashMap<String, Object> params = tokenParams();
        params.put("key", key);
        post("getUserData.do", params, key, callback);
    }

    private HashMap<String, Object> tokenParams() {
        HashMap<String, Object> params = new HashMap<>();
        // With no stored token, String.valueOf turns a null into the text "null" in the form.
        params.put("token", AccountProcessor.getInstance().getToken());
        return params;
    }

    private void post(String name, HashMap<String, Object> params, String key, ServerCallback callback) {
        Context context = AppContext.getApplication();
        GameDomainConfig domains = GameDomainConfig.getInstance();
        String url = domains.getGameBizDomain(domains.getGroup(), BIZ) + PATH + name;
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value becomes text: for example, Integer 5 becomes "5".
            form.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Put after the caller's parameters, so these two keys override any parameters with the
        // same names.
        form.put("deviceId", UserApp.getDeviceId(false));
        form.put("pkg", context.getPackageName());
        AccountCommonUtils.log("LoginNetUtils request " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> onReply(url, response, key, callback),
                error -> onError(url, error, key, callback)) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // Volley delivers the reply and error listeners on the main thread.
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    private void onReply(String url, String response, String key, ServerCallback callback) {
        AccountCommonUtils.log("LoginNetUtils reply " + url + " : " + response);
        JSONObject json;
        try {
            // A body that is not a JSON object goes to serverFail with the exception text and an
            // empty code.
            json = new JSONObject(response);
        } catch (Exception e) {
            callback.serverFail(String.valueOf(e), "", key);
            return;
        }
        String code = json.optString("code");
        if (CODE_SUCCESS.equals(code)) {
            callback.serverSuccess(json, key);
        } else if (CODE_OFFLINE.equals(code)) {
            // The callback hears of the offline state before LoginProcessor handles it.
            callback.userOffLine(key);
            LoginProcessor.getInstance().onOffline();
        } else {
            // Any other code, including a missing one (optString gives ""), is a failure with the
            // server's msg.
            callback.serverFail(json.optString("msg"), code, key);
        }
    }

    private void onError(String url, VolleyError error, String key, ServerCallback callback) {
        // An HTTP error reply gives its status code, for example "500". A timeout or a lost
        // connection has no response, so it gives CODE_NO_NETWORK.
        String code = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : CODE_NO_NETWORK;
        AccountCommonUtils.log("LoginNetUtils error " + url + " : " + code + " " + error);
        callback.serverFail(String.valueOf(error), code, key);
    }
}
