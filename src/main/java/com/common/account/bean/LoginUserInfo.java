/*
 * The profile fields are read-only apart from openId, which can be overwritten. @Keep stops code
 * shrinking from removing or renaming them.
 */
package com.common.account.bean;

import androidx.annotation.Keep;

/**
 * The user's profile as the login server sends it.
 */
@Keep
public class LoginUserInfo {

    private String userName;
    private String icon;
    private String openId;
    private String userType;
    private boolean visitorFlag;
    private String deviceId;

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isVisitorFlag() {
        return visitorFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        // icon and deviceId are left out of the text.
        return "LoginUserInfo{userName='" + userName + "', openId='" + openId + "', userType='" + userType
                + "', visitorFlag=" + visitorFlag + "}";
    }
}
