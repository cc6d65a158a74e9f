package com.common.common.login;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.Gson;

/**
 * The logged-in user as the game and the payments read it (stored as JSON by the older logins).
 */
@Keep
public class UserInfo {

    public enum UserType {
        WECHAT, QQ, FACEBOOK, LINE, GOOGLE, GOOGLE_GAME_SERVICE, SDK, TOURIST, APP
    }

    public String authCredential;
    public String nickName;
    public String userName;
    public String icon;
    public String openId;
    public String userId;
    public String unionId;
    public String loginType;
    public UserType type;

    /** The user as JSON, as the game receives it. */
    public String toString(Context context) {
        return new Gson().toJson(this);
    }
}
