/*
 * Small spinner dialog. showMessage builds a dimming overlay and a centered 100 by 100 box on the
 * current activity, fills the box with an endlessly rotating image, and finish removes both. The
 * overlay is added first and the box second, so the box sits above the overlay. removeLoadingView
 * also clears the animator and the children, so a later show starts from an empty view. Its other
 * LoginView calls pass this view to LoginUtils.
 */
package com.common.account.view;

import account.login.LoginUtils;
import account.login.LoginView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.callback.DismissCallback;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountCommonUtils;
import com.common.common.AppContext;
import com.common.common.utils.VideoPromotionChecker;

import resource.ResourceHelper;

public class LoginLoadingView extends RelativeLayout implements LoginView {
    /**
     * Touch-blocking background added by addOverlay, kept so it can be removed together with this
     * view.
     */
    private RelativeLayout overlayView;
    /**
     * Held so removal can cancel the infinite rotation.
     */
    private ObjectAnimator loadingAnimator;

    public LoginLoadingView(Context context, String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        setTag(tag);
    }


    private void removeLoadingView() {
        logStatus(" 移除小状态窗");
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        // Children are dropped so the next showLoadingView does not stack a second image.
        this.removeAllViews();
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // The overlay sits in the activity's content frame apart from this view, so it is removed
        // on its own.
        if (overlayView != null) {
            parent = (ViewGroup) overlayView.getParent();
            if (parent != null) {
                parent.removeView(overlayView);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addOverlay(Activity activity) {
        // Any earlier overlay from this instance is removed first, so repeated shows keep just
        // one.
        if (overlayView != null) {
            ViewGroup parent = (ViewGroup) overlayView.getParent();
            if (parent != null) {
                parent.removeView(overlayView);
            }
        }
        overlayView = new RelativeLayout(activity);
        overlayView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        overlayView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true blocks the screen behind; unlike the KeyboardAwareLayout mask,
                // this overlay does not hide the keyboard.
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(overlayView, layoutParams);

    }

    private void logStatus(String msg) {
        msg = " StatusView  ---" + msg;
        AccountCommonUtils.log(msg);
    }

    @Override
    public void showMessage(String dialogMessage) {
        showLoadingView();
    }


    @Override
    public void show() {
        LoginUtils.detachView(this);
    }


    @Override
    public void startLogin(DismissCallback callback) {
        LoginUtils.bindRequest(this, callback);

    }

    @Override
    public void finish() {
        logStatus(" finish");
        removeLoadingView();
    }

    @Override
    public boolean isShowing() {
        // This always returns false, so refreshViews calls show() on this view every time.
        return false;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }

    public LoginLoadingView showLoadingView() {

        logStatus(" showRequestingView 展示登录小状态窗");
        // The overlay and box go onto the activity from AppContext. If that activity is missing or
        // finishing, nothing is shown and the method still returns this.
        Activity currAct = (Activity) AppContext.getInstance().getContext();
        if (currAct == null || currAct.isFinishing()) {
            return this;
        }
        addOverlay(currAct);
        this.setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        frameLayoutParams.width = VideoPromotionChecker.dpToPx(currAct, 100);
        frameLayoutParams.height = VideoPromotionChecker.dpToPx(currAct, 100);
        frameLayoutParams.gravity = Gravity.CENTER;
        // This view must have no parent here, because addContentView rejects a child that already
        // has one; finish clears the parent.
        currAct.addContentView(this, frameLayoutParams);

        ImageView loadingIv = new ImageView(currAct);
        loadingIv.setId(10006);
        loadingIv.setBackgroundResource(ResourceHelper.getResId("drawable", "login_logging"));
        RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 60 by 60 image is centered inside the 100 by 100 rounded box.
        ivLp.addRule(CENTER_IN_PARENT);
        ivLp.width = VideoPromotionChecker.dpToPx(currAct, 60);
        ivLp.height = VideoPromotionChecker.dpToPx(currAct, 60);
        this.addView(loadingIv, ivLp);
        // One pass rotates from 0 to 360 degrees over 2000 ms and repeats forever.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingIv, "rotation", 0, 360);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        loadingAnimator = objectAnimator;

        return this;
    }


}
