/*
 * Logout dialog for login_out_tag; its only change to LogOutView is passing itself and the adapter
 * to LoginUtils.attachAdapter.
 */
package com.common.account.view;

import account.login.LoginUtils;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;

/**
 * @see LoginViewManager#createView(String)
 */
public class LogoutView extends com.common.account.base.LogOutView {
    public LogoutView(Context currAct, String tag) {
        super(currAct, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this,adapter);
    }
}
