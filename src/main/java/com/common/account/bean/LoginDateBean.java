/*
 * Holds the data part of a login response, which is status, token, user id, game data stamps,
 * account list, user info and an auth credential, behind plain getters and setters. It can also
 * build a Gson JSON copy of itself lazily and cache it.
 */
package com.common.account.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.account.utils.AccountCommonUtils;
import com.google.gson.Gson;

import java.util.List;

@Keep
public class LoginDateBean {

    private String status;

    private String leaveDay;

    private String token;

    private String userId;

    private String gameDataDate;
    private String gameDataVer;

    private String loginBeanJson;

    private List<LoginAccountInfo> accountInfo;

    /**
     * Starts as an empty LoginUserInfo, so a bean made with the default constructor has non-null
     * user info until something replaces it.
     */
    private LoginUserInfo userInfo = new LoginUserInfo();

    private String authCredential;

   public String getAuthCredential() {
        return authCredential;
    }

    public void setAuthCredential(String authCredential) {
        this.authCredential = authCredential;
    }

    /**
     * Serialises the whole bean once and caches the string, so later setter calls do not change
     * the cached JSON. If Gson throws, the error is logged and the cache stays empty, so the next
     * call tries again.
     */
    public String getLoginBeanJson(){
        if (TextUtils.isEmpty(loginBeanJson)){
            try {
                loginBeanJson = new Gson().toJson(this);
            }catch (Exception exception){
                AccountCommonUtils.log("LoginDateBean Exception : " + exception);
            }
        }
        return loginBeanJson;
    }

    public String getGameDataDate() {
        return gameDataDate;
    }

    public void setGameDataDate(String gameDataDate) {
        this.gameDataDate = gameDataDate;
    }

    public String getGameDataVer() {
        return gameDataVer;
    }

    public void setGameDataVer(String gameDataVer) {
        this.gameDataVer = gameDataVer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLeaveDay() {
        return leaveDay;
    }

    public void setLeaveDay(String leaveDay) {
        this.leaveDay = leaveDay;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(List<LoginAccountInfo> accountInfo) {
        this.accountInfo = accountInfo;
    }

    public LoginUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Lists every field except the cached JSON, including token and auth credential, in plain
        // text.
        return "LoginDateBean{" +
                "status='" + status + '\'' +
                ", leaveDay='" + leaveDay + '\'' +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", gameDataDate='" + gameDataDate + '\'' +
                ", gameDataVer='" + gameDataVer + '\'' +
                ", accountInfo=" + accountInfo +
                ", userInfo=" + userInfo +
                ", authCredential=" + authCredential +
                '}';
    }
}
