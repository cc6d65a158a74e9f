/*
 * Login status view for login_status_tag; its only change to the base view is passing itself and
 * the adapter to LoginUtils.attachAdapter.
 */
package com.common.account.view;

import account.login.LoginUtils;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;

public class LoginStatusView extends com.common.account.base.LoginStatusView {
    public LoginStatusView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }

}
