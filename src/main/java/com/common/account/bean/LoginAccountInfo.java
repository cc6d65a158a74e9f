/*
 * Filled from the server's reply: only loginType has a setter, so the other fields are read-only
 * here. @Keep stops code shrinking from removing or renaming these members.
 */
package com.common.account.bean;

import androidx.annotation.Keep;

/**
 * One login bound to the user (server type/subType, its open id, union id and name).
 */
@Keep
public class LoginAccountInfo {

    private String loginType;
    /**
     * Together with subType, gives the login type key through LoginFormat.getLoginType. For
     * example, type 2 with subType 3 gives "3".
     */
    private int type;
    private int subType;
    private String openId;
    private String unionId;
    private String name;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // unionId is left out of the text.
        return "LoginAccountInfo{loginType='" + loginType + "', type=" + type + ", subType=" + subType
                + ", openId='" + openId + "', name='" + name + "'}";
    }
}
