/*
 * Cancellation-check dialog that LoginViewManager creates for the Cancellation_Check_tag tag. It
 * gives the root a fixed size and centers it, leaves every child layout hook empty, and passes its
 * adapter to LoginUtils.attachAdapter.
 */
package com.common.account.view;

import account.login.LoginUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.common.utils.VideoPromotionChecker;

/**
 * @see LoginViewManager#createView(String)
 */
public class CancellationCheckView extends com.common.account.base.CancellationCheckView {

    public CancellationCheckView(Context currAct, String tag) {
        super(currAct, tag);
    }

    @Override
    protected void layoutRootView(View view, FrameLayout.LayoutParams frameLayoutParams) {
        // The root becomes a fixed 340 by 305 box, in dpToPx units, centered on screen whatever
        // the orientation.
        frameLayoutParams.width = VideoPromotionChecker.dpToPx(getContext(), 340);
        frameLayoutParams.height = VideoPromotionChecker.dpToPx(getContext(), 305);
        frameLayoutParams.gravity = Gravity.CENTER;
    }


    /**
     * This hook and the five after it are empty, so the button, icon and text parameters stay
     * exactly as passed in.
     */
    @Override
    protected void layoutCancelButton(Button cancelButton, RelativeLayout.LayoutParams ltBtParams) {

    }

    @Override
    protected void layoutConfirmButton(Button confirmButton, RelativeLayout.LayoutParams rbBtParams) {

    }

    @Override
    protected void layoutCloseIcon(ImageView closeIcon, RelativeLayout.LayoutParams tmParams) {

    }

    @Override
    protected void layoutTitleText(TextView titleText, RelativeLayout.LayoutParams tmParams) {

    }

    @Override
    protected void layoutNoticeText(TextView noticeText, RelativeLayout.LayoutParams btrParams) {

    }

    @Override
    protected void layoutDescText(TextView leftText, RelativeLayout.LayoutParams tlParams) {

    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }


}
