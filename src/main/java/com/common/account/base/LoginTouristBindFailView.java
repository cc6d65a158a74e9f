/*
 * Shows a modal dialog telling the user that binding to an existing account failed, built entirely
 * in code over the current activity. showMessage or showBindFailView adds a touch-swallowing mask,
 * attaches this view at a fixed 340x260dp centred size, and adds a close icon, a message and two
 * buttons. The left button reports onAccept and the right one onReject, and both then remove the
 * dialog and mask. The close icon reports onDisMiss before removing them. The callback comes from
 * startLogin, and the two button layout hooks are empty defaults for subclasses to override.
 */
package com.common.account.base;

import account.login.LoginUtils;
import account.login.LoginView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ActionCallback;
import app.callback.DismissCallback;

import resource.ResourceHelper;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountCommonUtils;
import com.common.common.AppContext;
import com.common.common.utils.VideoPromotionChecker;

/**
 * 功能描述: LoginTouristBindFailView提示框 <br>
 */
public class LoginTouristBindFailView extends RelativeLayout implements LoginView {
    /**
     * Stored by startLogin and null before that; each handler null-checks it, so early clicks only
     * close the dialog.
     */
    private ActionCallback listener;
    /**
     * Created on each showBindFailView call and null-checked in removeFromParent, so finish()
     * before showing only detaches this view.
     */
    private RelativeLayout maskLayout;

    public LoginTouristBindFailView(Context context, String tag) {
        super(context);
        setPadding(0,0,0,0);
        setTag(tag);
    }

    private void logEvent(String msg) {
        AccountCommonUtils.log("LoginTouristBindFailView ---" + msg);
    }

    /**
     * Removes the dialog and then its mask from their parents; the null checks make repeat calls
     * harmless.
     */
    private void removeFromParent() {
        logEvent(" view 移除");
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (maskLayout != null){
            ViewGroup viewGroup2 = (ViewGroup) maskLayout.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(maskLayout);
            }
        }
    }

    /**
     * Same corner wrapper and 20dp icon as the cancellation dialog, but with no layout hook, so
     * its position is fixed here.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeParentlayout = new RelativeLayout(activity);
        LayoutParams  parentlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parentlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parentlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeParentlayout, parentlayoutParams);

        ImageView imageView = new ImageView(activity);
        // Taps on the non-clickable icon fall through to the wrapper's listener.
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(ResourceHelper.getResId("drawable", "login_closebtn"));
        LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgLayoutParams.width = VideoPromotionChecker.dpToPx(activity, 20);
        imgLayoutParams.height = VideoPromotionChecker.dpToPx(activity, 20);
        imgLayoutParams.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20),0);
        imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeParentlayout.addView(imageView, imgLayoutParams);

        closeParentlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports onDisMiss and then removes the dialog and the mask.
                LoginTouristBindFailView.this.logEvent(" 关闭");
                if (listener != null) {
                    listener.onDisMiss();
                }
                LoginTouristBindFailView.this.removeFromParent();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayer(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // 遮罩层拦截所有触摸事件
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, layoutParams);
    }

    @Override
    public void showMessage(String msg) {
        // The message argument is unused; the text comes from the string resource.
        showBindFailView();
    }

    @Override
    public void show() {
        LoginUtils.detachView(this);
    }

    @Override
    public void startLogin(DismissCallback listener) {
        // The cast throws ClassCastException unless the callback is an ActionCallback; nothing is
        // shown here.
        this.listener = (ActionCallback) listener;
    }

    /**
     * Builds and attaches the whole dialog, returning quietly when no live activity exists.
     * Calling it again while attached makes addContentView throw, because this view already has a
     * parent.
     */
    public void showBindFailView() {
        logEvent(" showBindFailView 绑定已存在的账号失败弹窗");
        Activity activity = (Activity) AppContext.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        addMaskLayer(activity);
        setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_white"));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With a fixed 340dp width, the two 138dp buttons and their 20dp outer margins use 316dp,
        // leaving a 24dp gap between them.
        layoutParams.width = VideoPromotionChecker.dpToPx(activity, 340);
        layoutParams.height = VideoPromotionChecker.dpToPx(activity, 260);
        layoutParams.gravity = Gravity.CENTER;
        activity.addContentView(this, layoutParams);

        addCloseButton(activity);

        TextView msgLabel = new TextView(activity);
        msgLabel.setText(AccountCommonUtils.getInstance().getStringResource("jh_dl_bind_exist"));
        msgLabel.setId(100014);
        msgLabel.setTextColor(Color.BLACK);
        msgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams  msgLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The message has no vertical rule, so it sits 72dp below the top edge with 20dp side
        // margins.
        msgLayoutParams.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 72), VideoPromotionChecker.dpToPx(activity, 20), 0);
        this.addView(msgLabel, msgLayoutParams);

        Button normalBtn = new Button(activity);
        normalBtn.setPadding(0,0,0,0);
        normalBtn.setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_gray"));
        // Accept path: onAccept, then removal of the dialog and the mask.
        normalBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginTouristBindFailView.this.logEvent(" 直接登录");
                if (listener != null) {
                    listener.onAccept();
                }
                LoginTouristBindFailView.this.removeFromParent();
            }
        });
        normalBtn.setText(AccountCommonUtils.getInstance().getStringResource("jh_dl_bind_login"));  //直接登录
        normalBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,AccountCommonUtils.getInstance().getDimenSize("jh_text_button"));
        normalBtn.setGravity(Gravity.CENTER);
        normalBtn.setTextColor(Color.parseColor("#3875F6"));
        LayoutParams  norLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        norLayoutParams.width = VideoPromotionChecker.dpToPx(activity, 138);
        norLayoutParams.height = VideoPromotionChecker.dpToPx(activity, 45);
        norLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        norLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        norLayoutParams.setMargins(VideoPromotionChecker.dpToPx(activity, 20), 0, 0, VideoPromotionChecker.dpToPx(activity, 28));

        // The hook can rewrite the button's params before the button is added.
        layoutLoginButton(normalBtn,norLayoutParams);
        addView(normalBtn, norLayoutParams);

        Button bindBtn = new Button(activity);
        bindBtn.setPadding(0,0,0,0);
        bindBtn.setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_blue"));
        // Reject path: onReject, then removal, the same order as the left button.
        bindBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginTouristBindFailView.this.logEvent(" 绑定其它账号");
                if (listener != null) {
                    listener.onReject();
                }
                LoginTouristBindFailView.this.removeFromParent();
            }
        });
        bindBtn.setText(AccountCommonUtils.getInstance().getStringResource("jh_dl_bind_other"));
        bindBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,AccountCommonUtils.getInstance().getDimenSize("jh_text_button"));
        bindBtn.setGravity(Gravity.CENTER);
        bindBtn.setTextColor(Color.WHITE);
        LayoutParams  bindLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bindLayoutParams.width = VideoPromotionChecker.dpToPx(activity, 138);
        bindLayoutParams.height = VideoPromotionChecker.dpToPx(activity, 45);
        bindLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bindLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bindLayoutParams.setMargins(0, 0, VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 28));
        layoutBindOtherButton(bindBtn,bindLayoutParams);
        addView(bindBtn, bindLayoutParams);


    }

    /**
     * Both hooks do nothing by default, so the defaults set in showBindFailView apply unless a
     * subclass overrides them.
     */
    protected  void layoutLoginButton(Button button, LayoutParams layoutParams){

    }
    protected  void layoutBindOtherButton(Button button, LayoutParams layoutParams){

    }

    @Override
    public void finish() {
        logEvent(" finish");
        // Removes the dialog and its mask without calling the callback.
        removeFromParent();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }
}
