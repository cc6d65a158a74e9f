/*
 * Cancellation dialog for the Cancellation_out_tag tag, built on CancellationMainView; its only
 * change is passing itself and the adapter to LoginUtils.attachAdapter.
 */
package com.common.account.view;

import account.login.LoginUtils;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;

/**
 *
 * @see LoginViewManager#createView(String)
 */
public class CancellationOutView extends com.common.account.base.CancellationMainView {
    public CancellationOutView(Context currAct, String tag) {
        super(currAct, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this,adapter);
    }


}
