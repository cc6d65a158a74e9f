/*
 * Offsite-login dialog for login_offsite_tag that skips the base class's mask step and passes its
 * adapter to LoginUtils.
 */
package com.common.account.view;

import account.login.LoginUtils;

import android.app.Activity;
import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;

/**
 * @see LoginViewManager#createView(String)
 */
public class OffsiteLoginView extends com.common.account.base.BaseOffsiteView {
    public OffsiteLoginView(Context currAct, String tag) {
        super(currAct, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }

    /**
     * Empty override, so no mask view is added for this dialog.
     */
    @Override
    protected void addMaskView(Activity currAct) {
        // 不添加遮罩
    }
}
