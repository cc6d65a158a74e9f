/*
 * Builds the offsite notice in code on the current activity when showMessage is called. It adds a
 * dim mask first, then this panel centred over it with a close icon, a notice icon, a message and
 * a relogin button. startLogin should come first to set the callback; before that, the buttons
 * only close the view. Both buttons and finish go through removeSelf, which takes off the panel
 * and its mask. isShowing is true while the panel has a parent.
 */
package com.common.account.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.login.LoginUtils;
import account.login.LoginView;

import app.callback.DismissCallback;
import app.callback.DoneDismissCallback;

import com.common.account.utils.AccountCommonUtils;
import com.common.common.AppContext;
import com.common.common.utils.VideoPromotionChecker;

import resource.ResourceHelper;

/**
 * The token is no longer valid (the account logged in elsewhere): tells the user, and "log in
 * again" calls the callback's onDone; the close icon calls onDisMiss.
 */
public abstract class BaseOffsiteView extends RelativeLayout implements LoginView {

    /**
     * The callback given to startLogin. It is null until then, so a tap only removes the view.
     */
    private DoneDismissCallback listener;
    /**
     * Kept so that removeSelf can take the mask off the activity as well.
     */
    private View maskView;

    public BaseOffsiteView(Context context, String tag) {
        super(context);
        setTag(tag);
    }

    private void log(String msg) {
        AccountCommonUtils.log("OffsiteView ---" + msg);
    }

    /** A dim layer under the view that takes every touch. */
    @SuppressLint("ClickableViewAccessibility")
    protected void addMaskView(Activity activity) {
        // A black layer at alpha 160 of 255 that fills the content frame. It is added before the
        // panel, so the panel sits above it.
        maskView = new RelativeLayout(activity);
        maskView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskView.setOnTouchListener((v, event) -> true);
        activity.addContentView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeSelf() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // The mask is removed from its own parent, which is not this view.
        if (maskView != null && maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
    }

    public void showOffsiteView() {
        log(" show");
        // The current context is cast to Activity. With none, or with one that is finishing,
        // nothing is added.
        Activity activity = (Activity) AppContext.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        addMaskView(activity);
        setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is the smaller of 340dp and the screen width minus 20 px. For example, if
        // dpToPx gives 680 and the screen is 600 wide, the width is 580.
        containerLP.width = Math.min(VideoPromotionChecker.dpToPx(activity, 340), VideoPromotionChecker.getScreenWidth(activity) - 20);
        containerLP.height = VideoPromotionChecker.dpToPx(activity, 260);
        containerLP.gravity = Gravity.CENTER;
        activity.addContentView(this, containerLP);

        RelativeLayout close = new RelativeLayout(activity);
        LayoutParams closeLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the close area in the panel's top right corner.
        closeLP.addRule(ALIGN_PARENT_RIGHT);
        addView(close, closeLP);
        ImageView closeIcon = new ImageView(activity);
        closeIcon.setBackgroundResource(ResourceHelper.getResId("drawable", "login_closebtn"));
        LayoutParams iconLP = new LayoutParams(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20));
        iconLP.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20), 0);
        close.addView(closeIcon, iconLP);
        close.setOnClickListener(v -> {
            log(" close");
            removeSelf();
            if (listener != null) {
                listener.onDisMiss();
            }
        });

        ImageView notice = new ImageView(activity);
        // A fixed id so that the message can be placed BELOW the icon. RelativeLayout resolves
        // such rules only among this panel's own children.
        notice.setId(10012);
        notice.setBackgroundResource(ResourceHelper.getResId("drawable", "login_notice_blue"));
        LayoutParams noticeLP = new LayoutParams(VideoPromotionChecker.dpToPx(activity, 48), VideoPromotionChecker.dpToPx(activity, 48));
        noticeLP.addRule(CENTER_HORIZONTAL);
        noticeLP.setMargins(0, VideoPromotionChecker.dpToPx(activity, 36), 0, 0);
        addView(notice, noticeLP);

        TextView message = new TextView(activity);
        message.setText(AccountCommonUtils.getInstance().getStringResource("jh_offsite_notice"));
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(Color.parseColor("#333333"));
        LayoutParams messageLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLP.addRule(CENTER_HORIZONTAL);
        messageLP.addRule(BELOW, notice.getId());
        messageLP.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20), 0);
        addView(message, messageLP);

        Button relogin = new Button(activity);
        relogin.setPadding(0, 0, 0, 0);
        relogin.setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_blue"));
        relogin.setText(AccountCommonUtils.getInstance().getStringResource("jh_offsite_relogin"));
        // The text size comes from the jh_text_button dimen in sp, and is 0 when that dimen is
        // missing.
        relogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_button"));
        relogin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        relogin.setTextColor(Color.WHITE);
        LayoutParams reloginLP = new LayoutParams(VideoPromotionChecker.dpToPx(activity, 288), VideoPromotionChecker.dpToPx(activity, 46));
        // Pinned 24dp above the bottom edge of the 260dp-high panel.
        reloginLP.addRule(ALIGN_PARENT_BOTTOM);
        reloginLP.addRule(CENTER_HORIZONTAL);
        reloginLP.setMargins(0, 0, 0, VideoPromotionChecker.dpToPx(activity, 24));
        addView(relogin, reloginLP);
        relogin.setOnClickListener(v -> {
            log(" log in again");
            // The panel and mask are gone before onDone runs, so a new login starts on a clear
            // screen.
            removeSelf();
            if (listener != null) {
                listener.onDone();
            }
        });
    }

    @Override
    public void startLogin(DismissCallback callback) {
        // The cast needs a DoneDismissCallback; any other DismissCallback throws
        // ClassCastException here.
        listener = (DoneDismissCallback) callback;
    }

    @Override
    public void showMessage(String message) {
        // The message text is ignored; the panel shows its own string resource.
        showOffsiteView();
    }

    @Override
    public void show() {
        // Adds nothing to the screen; the panel appears only through showMessage.
        LoginUtils.detachView(this);
    }

    @Override
    public void finish() {
        removeSelf();
    }

    @Override
    public boolean isShowing() {
        return getParent() != null;
    }
}
