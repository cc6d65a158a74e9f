/*
 * Account security view for user_security_tag that gives the base class its own button drawable
 * names and title color, and passes its adapter to LoginUtils.
 */
package com.common.account.view;

import account.login.LoginUtils;

import android.content.Context;
import android.graphics.Color;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.AccountSecurityView;

/**
 * @see LoginViewManager#createView(String)
 */
public class UserSecurityView extends AccountSecurityView {
    public UserSecurityView(Context currAct, String tag) {
        super(currAct, tag);
    }


    @Override
    protected String getZxBtnBgName() {
        return "login_shape_round_bg_gray";
    }

    @Override
    protected String getLogoutBtnBgName() {
        return "login_shape_round_bg_blue";
    }

    @Override
    protected int getTitleColor() {
        // A six-digit hex string parses as a fully opaque color.
        return Color.parseColor("#2787F5");
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }
}
