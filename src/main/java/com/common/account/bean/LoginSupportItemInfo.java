package com.common.account.bean;

import androidx.annotation.Keep;

import com.common.account.adapter.AbstractLoginAdapter;

/**
 * A login type the app offers; sent to the game as JSON (its adapter stays out of the JSON).
 */
@Keep
public class LoginSupportItemInfo {

    private final String loginType;
    private final String loginName;
    private final transient AbstractLoginAdapter adapter;

    public LoginSupportItemInfo(AbstractLoginAdapter adapter) {
        this.adapter = adapter;
        this.loginType = adapter.getLoginFormat().getLoginType();
        this.loginName = adapter.getLoginFormat().getLoginName();
    }

    public AbstractLoginAdapter getAdapter() {
        return adapter;
    }

    @Override
    public String toString() {
        return loginName + "(" + loginType + ")";
    }
}
