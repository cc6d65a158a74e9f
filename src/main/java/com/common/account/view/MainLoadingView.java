/*
 * Main loading view for loading_main_tag. It restyles the base view's content, making the footer
 * transparent and painting the list with the login_other_type_bg color, and passes its adapter to
 * LoginUtils.
 */
package com.common.account.view;

import account.login.LoginUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseMainLoadingView;
import com.common.login.ui.R;

public class MainLoadingView extends BaseMainLoadingView {

    public MainLoadingView(@NonNull Context context, String tag) {
        super(context, tag);
    }

    @Override
    protected void styleContentViews(View headView,View footView, RecyclerView recyclerView) {
        // The head view keeps whatever style the base class gave it.
        footView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.login_other_type_bg));
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }

}
