/*
 * Bind-failure dialog for the bind_fail_exist_account tag; it keeps its base view's behavior and
 * only passes itself and the adapter to LoginUtils.attachAdapter.
 */
package com.common.account.view;

import account.login.LoginUtils;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.LoginTouristBindFailView;

public class BindFailView extends LoginTouristBindFailView {
    public BindFailView(Context currAct, String tag) {
        super(currAct, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }
}
