package com.common.account.bean;

import androidx.annotation.Keep;

/**
 * A login server reply: its data is the logged-in account.
 */
@Keep
public class LoginResultBean {

    private LoginDateBean data;

    public LoginDateBean getData() {
        return data;
    }
}
