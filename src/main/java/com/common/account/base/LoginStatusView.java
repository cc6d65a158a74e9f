/*
 * Shows one of three modal login-status dialogs on the current Activity: in progress, success or
 * failure, chosen by the string passed to showMessage. Each show method calls setupDialog, which
 * first tears down the previous state through dismissView and then re-adds a touch-blocking mask
 * and this panel, so one state replaces another without keeping old children. The in-progress icon
 * spins on an endless animator that dismissView cancels. Success closes itself after 800 ms, while
 * failure waits for its close button. The callback from startLogin is cleared right after its
 * onDisMiss, so each stored callback is notified at most once.
 */
package com.common.account.base;

import account.login.LoginUtils;
import account.login.LoginView;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.DismissCallback;

import resource.ResourceHelper;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountCommonUtils;
import com.common.common.AppContext;
import com.common.common.utils.VideoPromotionChecker;

/**
 * 登录中 登录成功 登录失败
 */


public class LoginStatusView extends RelativeLayout implements LoginView {

    /**
     * Cleared right after onDisMiss is called. finish() never calls it, so finishing leaves it set
     * and unnotified.
     */
    private DismissCallback listener;

    public LoginStatusView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * The overlay is kept across states so addMaskView and dismissView can detach the one
     * currently attached.
     */
    private RelativeLayout maskView;
    /**
     * Non-null only while the in-progress state is built. It is held so dismissView can cancel it;
     * otherwise the endlessly repeating rotation would keep running after the icon is removed.
     */
    private ObjectAnimator loggingAni;

    private void log(String msg) {
        AccountCommonUtils.log("LoginStatusView ---" + msg);
    }

    /**
     * Used only by the failure state, which has no timer and needs a way for the user to close it.
     */
    private void addCloseButton(final Activity activity){
        RelativeLayout close = new RelativeLayout(activity);
        LayoutParams closeLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        closeLP.addRule(ALIGN_PARENT_RIGHT);
        closeLP.addRule(ALIGN_PARENT_TOP);
        addView(close,closeLP);

        // 关闭叉叉
        ImageView closeIcon = new ImageView(activity);
        closeIcon.setClickable(false);
        closeIcon.setFocusable(false);
        closeIcon.setBackgroundResource(ResourceHelper.getResourceId("drawable","login_closebtn"));
        LayoutParams closeIconLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        closeIconLP.width = VideoPromotionChecker.dpToPx(activity,20);
        closeIconLP.height = VideoPromotionChecker.dpToPx(activity,20);
        closeIconLP.setMargins(VideoPromotionChecker.dpToPx(activity,20),VideoPromotionChecker.dpToPx(activity,20),VideoPromotionChecker.dpToPx(activity,20),0);
        closeIconLP.addRule(CENTER_IN_PARENT);
        styleCloseIcon(closeIcon, closeIconLP);
        close.addView(closeIcon,closeIconLP);

        // 关闭事件
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDisMiss();
                    // Clearing the callback here means a later close or finish cannot notify it a
                    // second time.
                    listener = null;
                }
                dismissView();
            }
        });
    }

    /**
     * Order matters here. dismissView runs first to empty and detach this view, so addContentView
     * below does not throw for an attached view and the new state starts without old children. The
     * mask is then added before the panel so the panel draws above it. The panel is a fixed
     * 360x230 dp, centred.
     */
    private void setupDialog(Activity activity){
        dismissView();
        addMaskView(activity);
        setBackgroundResource(ResourceHelper.getResourceId("drawable","login_shape_round_bg_white"));
        FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        containerLP.width = VideoPromotionChecker.dpToPx(activity,360);
        containerLP.height = VideoPromotionChecker.dpToPx(activity,230);
        containerLP.gravity = Gravity.CENTER;
        styleContainer(this,containerLP);
        activity.addContentView(this,containerLP);
    }

    /**
     * Stops the spinner, removes all children, then detaches the panel and mask with null-checked
     * parents. When nothing is shown it only clears the children. It also serves as the first step
     * of every state change.
     */
    private void dismissView(){
        if (loggingAni != null) {
            loggingAni.cancel();
            loggingAni = null;
        }
        removeAllViews();
        ViewGroup vg = (ViewGroup) getParent();
        if(vg != null){
            vg.removeView(this);
        }
        if(maskView != null){
            vg = (ViewGroup) maskView.getParent();
            if(vg != null){
                vg.removeView(maskView);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMaskView(Activity activity){
        // Any overlay still attached is removed before the field is overwritten, because after
        // that nothing would hold a reference to detach it.
        if(maskView != null){
            ViewGroup vg = (ViewGroup) maskView.getParent();
            if(vg != null){
                vg.removeView(maskView);
            }
        }
        maskView = new RelativeLayout(activity);
        maskView.setBackgroundColor(Color.argb(160,0,0,0));
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the Activity views under the overlay
                // cannot be tapped.
                return true;
            }
        });
        FrameLayout.LayoutParams maskLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskView,maskLP);
    }

    @Override
    public void startLogin(DismissCallback callback) {
        // Only stores the callback, which may be null; nothing is shown until showMessage.
        listener = callback;
    }


    @Override
    public void showMessage(String msg) {
        // "1" selects success, "2" selects failure, and any other value selects in progress.
        // Because the constant comes first, a null msg falls through to in progress instead of
        // throwing.
        if("1".equals(msg)){
            showLoginSuccess();
        }else if("2".equals(msg)){
            showLoginFailure();
        }else{
            showLoggingIn();
        }
    }

    @Override
    public void show() {
        LoginUtils.detachView(this);
    }

    /**
     * No-op hooks receive each view and its layout params just before addView. The in-progress
     * text has no hook and always uses the defaults.
     */
    protected void styleSuccessIcon(ImageView view,LayoutParams lp){}
    protected void styleSuccessText(TextView view,LayoutParams lp){}
    protected void styleFailureIcon(ImageView view,LayoutParams lp){}
    protected void styleFailureText(TextView view,LayoutParams lp){}
    protected void styleLoggingIcon(ImageView view,LayoutParams lp){}
    protected void styleContainer(View view,FrameLayout.LayoutParams lp){}
    protected void styleCloseIcon(ImageView view,LayoutParams lp){}

    public void showLoginSuccess(){
        log(" 展示登录成功 view ..." );
        // The cast requires AppContext's context to be an Activity; a missing or finishing
        // Activity returns before setupDialog, leaving any current state on screen.
        Activity activity = (Activity) AppContext.getInstance().getContext();

        if(activity == null || activity.isFinishing()){
            return;
        }
        setupDialog(activity);

        // 登录成功的图标
        ImageView success = new ImageView(activity);
        // The id lets the text below anchor to the icon with a BELOW rule.
        success.setId(10007);
        success.setBackgroundResource(ResourceHelper.getResourceId("drawable","login_success"));
        LayoutParams successLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        successLP.addRule(CENTER_IN_PARENT);
        successLP.setMargins(0, 0, VideoPromotionChecker.dpToPx(activity,20), 0);
        successLP.width = VideoPromotionChecker.dpToPx(activity,60);
        successLP.height = VideoPromotionChecker.dpToPx(activity,60);
        styleSuccessIcon(success, successLP);
        addView(success,successLP);

        // 登录成功的文本
        TextView successText = new TextView(activity);
        successText.setText(AccountCommonUtils.getInstance().getStringResource("jh_login_suc"));
        successText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        successText.setTextColor(Color.parseColor("#333333"));
        LayoutParams successTextLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        successTextLP.addRule(CENTER_HORIZONTAL);
        successTextLP.addRule(RelativeLayout.BELOW, success.getId());
        successTextLP.setMargins(0,VideoPromotionChecker.dpToPx(activity,20),0,0);
        styleSuccessText(successText,successTextLP);
        addView(successText,successTextLP);

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. After 800 ms the runnable notifies and clears the listener, then calls
        // dismissView, which removes whatever this view shows at that moment, even if another
        // showMessage replaced the success state in the meantime.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    listener.onDisMiss();
                    listener = null;
                }
                dismissView();
            }
        },800);
    }

    /**
     * The failure state stays up until its close button is tapped or finish() is called; only this
     * state adds a close button.
     */
    public void showLoginFailure(){
        log(" 展示失败 view ..." );
        Activity activity = (Activity) AppContext.getInstance().getContext();

        if(activity == null || activity.isFinishing()){
            return;
        }
        setupDialog(activity);

        // 添加关闭按钮
        addCloseButton(activity);

        // 登录失败的图标
        ImageView failure = new ImageView(activity);
        failure.setId(10008);
        failure.setBackgroundResource(ResourceHelper.getResourceId("drawable","login_fail"));
        LayoutParams failureLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        failureLP.addRule(CENTER_IN_PARENT);
        failureLP.setMargins(0, 0, VideoPromotionChecker.dpToPx(activity,20), 0);
        failureLP.width = VideoPromotionChecker.dpToPx(activity,60);
        failureLP.height = VideoPromotionChecker.dpToPx(activity,60);
        styleFailureIcon(failure, failureLP);
        addView(failure,failureLP);

        // 登录失败的文本
        TextView failureText = new TextView(activity);
        failureText.setText(AccountCommonUtils.getInstance().getStringResource("jh_dl_login_fail"));
        failureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        failureText.setTextColor(Color.parseColor("#333333"));
        LayoutParams failureTextLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        failureTextLP.addRule(CENTER_HORIZONTAL);
        failureTextLP.addRule(RelativeLayout.BELOW, failure.getId());
        failureTextLP.setMargins(0,VideoPromotionChecker.dpToPx(activity,20),0,0);
        styleFailureText(failureText,failureTextLP);
        addView(failureText,failureTextLP);
    }

    public void showLoggingIn(){
        log(" 展示登录中 view ..." );
        Activity activity = (Activity) AppContext.getInstance().getContext();

        if(activity == null || activity.isFinishing()){
            return;
        }
        setupDialog(activity);

        // 正在登录中的图标
        ImageView logging = new ImageView(activity);
        // The id is the anchor for the BELOW rule on the text under the spinning icon.
        logging.setId(10006);
        logging.setBackgroundResource(ResourceHelper.getResourceId("drawable","login_logging"));
        LayoutParams loggingLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        loggingLP.addRule(CENTER_IN_PARENT);
        loggingLP.width = VideoPromotionChecker.dpToPx(activity,60);
        loggingLP.height = VideoPromotionChecker.dpToPx(activity,60);
        styleLoggingIcon(logging, loggingLP);
        addView(logging,loggingLP);
        // Rotates from 0 to 360 degrees every 2000 ms and repeats without end.
        loggingAni = ObjectAnimator.ofFloat(logging, "rotation", 0f, 360f);
        loggingAni.setDuration(2000);
        loggingAni.setRepeatCount(Animation.INFINITE);
        loggingAni.start();

        // 登录中的文本
        TextView loggingText = new TextView(activity);
        loggingText.setText(AccountCommonUtils.getInstance().getStringResource("jh_login_connecting"));
        loggingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loggingText.setTextColor(Color.parseColor("#333333"));
        LayoutParams loggingTextLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        loggingTextLP.addRule(CENTER_HORIZONTAL);
        loggingTextLP.addRule(RelativeLayout.BELOW, logging.getId());
        loggingTextLP.setMargins(0,VideoPromotionChecker.dpToPx(activity,20),0,0);
        // The text is added with its default params because this state has no style hook for it.
        addView(loggingText,loggingTextLP);
    }

    @Override
    public void finish() {
        log(" finish");
        // Tears down the current state without notifying the listener.
        dismissView();
    }

    @Override
    public boolean isShowing() {
        // Returns false in every state, whether or not the dialog is attached.
        return false;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        // Passes this view and the adapter to LoginUtils.attachAdapter; the adapter is not stored
        // here.
        LoginUtils.attachAdapter(this,adapter);
    }

}
