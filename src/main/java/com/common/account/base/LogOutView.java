/*
 * Builds a modal logout-confirmation dialog on the current Activity and implements LoginView so
 * the login flow can drive it. startLogin stores the callback, and showMessage builds the dialog
 * through showLogout whatever text it receives. showLogout first adds a dimmed, touch-blocking
 * mask to the Activity content. It then adds this rounded panel holding a close icon, notice icon,
 * title, notice text and cancel and confirm buttons. Close and cancel both call onDisMiss and then
 * removeSelf, which detaches the panel and the mask; confirm only calls onRefresh. Empty protected
 * style hooks run before each child is added, so subclasses can restyle the views and their layout
 * params.
 */
package com.common.account.base;

import account.login.LoginUtils;
import account.login.LoginView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import app.callback.DismissCallback;
import app.callback.RefreshCallback;

import resource.ResourceHelper;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountCommonUtils;
import com.common.common.AppContext;
import com.common.common.utils.VideoPromotionChecker;

/**
 * 退出登录页面
 */


public class LogOutView extends RelativeLayout implements LoginView {

    /**
     * Set by startLogin and null before that; while it is null, close and cancel only remove the
     * dialog and confirm does nothing.
     */
    private RefreshCallback listener;

    /**
     * Only stores the tag; the view has no children until showLogout builds them.
     */
    public LogOutView(Context context, String tag) {
        super(context);
        setTag(tag);
    }

    /**
     * The dim overlay is added to the Activity content separately, not as a child of this view, so
     * it is kept here for removeSelf to detach along with the panel.
     */
    private RelativeLayout maskView;

    private void log(String msg) {
        AccountCommonUtils.log("LogOutView ---" + msg);
    }

    /**
     * The click listener sits on the top-right container rather than the icon, so the 20-unit
     * margins around the 20x20 icon enlarge the area that can be tapped.
     */
    private void addCloseButton(final Activity activity){
        RelativeLayout close = new RelativeLayout(activity);
        LayoutParams closeLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        closeLP.addRule(ALIGN_PARENT_RIGHT);
        closeLP.addRule(ALIGN_PARENT_TOP);
        addView(close,closeLP);

        // 关闭叉叉
        ImageView closeIcon = new ImageView(activity);
        // The icon is made non-clickable so taps on it fall through to the container's listener.
        closeIcon.setClickable(false);
        closeIcon.setFocusable(false);
        closeIcon.setBackgroundResource(ResourceHelper.getResourceId("drawable","login_closebtn"));
        LayoutParams closeIconLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        closeIconLP.width = VideoPromotionChecker.dpToPx(activity,20);
        closeIconLP.height = VideoPromotionChecker.dpToPx(activity,20);
        closeIconLP.setMargins(VideoPromotionChecker.dpToPx(activity,20),VideoPromotionChecker.dpToPx(activity,20),VideoPromotionChecker.dpToPx(activity,20),0);
        closeIconLP.addRule(CENTER_IN_PARENT);
        // The hook runs after the default size and margins are set and before addView, so whatever
        // a subclass changes in the icon or iconLP is what gets laid out.
        styleCloseIcon(closeIcon, closeIconLP);
        close.addView(closeIcon,closeIconLP);

        // 关闭事件
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDisMiss();
                }
                removeSelf();
            }
        });
    }

    /**
     * Looks up each parent fresh and null-checks it, so a call when the panel or mask is already
     * detached skips that part. The children built by showLogout stay inside this view.
     */
    private void removeSelf(){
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

    /**
     * Fills the content area with black at alpha 160 of 255, about 63% opaque. The touch listener
     * returns true for every event, so touches stop here and never reach the Activity views
     * underneath. Only the panel, added after the mask and so drawn above it, stays interactive.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMaskView(Activity activity){
        maskView = new RelativeLayout(activity);
        maskView.setBackgroundColor(Color.argb(160,0,0,0));
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams maskLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskView,maskLP);
    }

    @Override
    public void startLogin(DismissCallback callback) {
        // Callers must pass a RefreshCallback; any other DismissCallback makes this cast throw
        // ClassCastException. This only stores the callback, and nothing is shown until
        // showMessage.
        this.listener = (RefreshCallback) callback;
    }

    @Override
    public void showMessage(String msg) {
        // The message text is ignored; every call builds the logout dialog.
        showLogout();
    }

    @Override
    public void show() {
        // Only hands this view to LoginUtils.detachView; it does not build or show the dialog.
        LoginUtils.detachView(this);
    }

    /**
     * Each no-op hook gets the view and its layout params just before it is added, so a subclass
     * can change either; the defaults keep the layout built in showLogout.
     */
    protected void styleNoticeIcon(ImageView view,LayoutParams lp){}
    protected void styleNoticeText(TextView view,LayoutParams lp){}
    protected void styleContainer(View view, FrameLayout.LayoutParams lp){}
    protected void styleConfirmButton(TextView view,LayoutParams lp){}
    protected void styleCancelButton(TextView view,LayoutParams lp){}
    protected void styleTitle(TextView view,LayoutParams lp){}

    protected void styleCloseIcon(ImageView icon,LayoutParams iconLP){
    }

    /**
     * Expects AppContext's context to be an Activity, since the cast throws otherwise. Also
     * expects this view to have no parent, because addContentView throws IllegalStateException for
     * a view that is already attached.
     */
    public void showLogout(){
        log(" 展示退出登录页面" );
        Activity activity = (Activity) AppContext.getInstance().getContext();

        // With no usable Activity it returns before adding anything, so no dialog appears and the
        // callback is never called.
        if(activity == null || activity.isFinishing()){
            return;
        }

        // The mask goes in before the panel so the panel lies on top of it.
        addMaskView(activity);

        setBackgroundResource(ResourceHelper.getResourceId("drawable","login_shape_round_bg_white"));

        addCloseButton(activity);

        FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Width is the smaller of 360 dp converted to pixels and the screen width minus 20 raw
        // pixels. For example, if 360 dp gives 1080 px on a 720 px wide screen, the width is 700.
        // Height is a fixed 336 dp.
        containerLP.width = Math.min(VideoPromotionChecker.dpToPx(activity,360), VideoPromotionChecker.getScreenWidth(activity)-20);
        containerLP.height = VideoPromotionChecker.dpToPx(activity,336);
        containerLP.gravity = Gravity.CENTER;
        // The hook runs before addContentView, so any change it makes to containerLP is applied.
        styleContainer(this,containerLP);
        activity.addContentView(this,containerLP);

        // 提示图标
        ImageView attr = new ImageView(activity);
        // Ids are set so the later BELOW rules can anchor to them: the title sits below this icon
        // and the notice below the title.
        attr.setId(10009);
        attr.setBackgroundResource(ResourceHelper.getResourceId("drawable","login_notice_blue"));
        LayoutParams attrLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        attrLP.addRule(CENTER_HORIZONTAL);
        attrLP.setMargins(0, VideoPromotionChecker.dpToPx(activity,48),0,0);
        styleNoticeIcon(attr,attrLP);
        addView(attr,attrLP);

        // 标题
        TextView title = new TextView(activity);
        title.setId(10010);
        title.setText(AccountCommonUtils.getInstance().getStringResource("jh_out_log"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.parseColor("#000000"));
        LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleLP.addRule(CENTER_HORIZONTAL);
        titleLP.addRule(RelativeLayout.BELOW, attr.getId());
        titleLP.setMargins(0,VideoPromotionChecker.dpToPx(activity,24),0,0);
        styleTitle(title,titleLP);
        addView(title,titleLP);

        // 内容
        TextView notice = new TextView(activity);
        notice.setId(10011);
        notice.setGravity(Gravity.CENTER);
        notice.setText(AccountCommonUtils.getInstance().getStringResource("jh_logout_notice"));
        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        notice.setTextColor(Color.parseColor("#808080"));
        LayoutParams noticeLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        noticeLP.addRule(CENTER_HORIZONTAL);
        noticeLP.addRule(RelativeLayout.BELOW, title.getId());

        // The 20-unit side margins keep long notice text off the panel edges, and its centre
        // gravity centres each wrapped line.
        noticeLP.setMargins(VideoPromotionChecker.dpToPx(activity,20),VideoPromotionChecker.dpToPx(activity,12),VideoPromotionChecker.dpToPx(activity,20),0);
        styleNoticeText(notice,noticeLP);
        addView(notice,noticeLP);


        // 取消按钮
        Button cancelBtn = new Button(activity);
        cancelBtn.setPadding(0,0,0,0);
        cancelBtn.setBackgroundResource(ResourceHelper.getResourceId("drawable","login_shape_round_bg_gray"));
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击取消");
                if(listener != null){
                    listener.onDisMiss();
                }
                // Cancel behaves the same as the close icon: it notifies, then detaches the panel
                // and mask.
                removeSelf();
            }
        });
        cancelBtn.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_check_can"));
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.parseColor("#95979D"));
        cancelBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams cancelLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        cancelLP.width = VideoPromotionChecker.dpToPx(activity,150);
        cancelLP.height = VideoPromotionChecker.dpToPx(activity,46);
        cancelLP.addRule(ALIGN_PARENT_LEFT);
        cancelLP.addRule(ALIGN_PARENT_BOTTOM);
        cancelLP.setMargins(VideoPromotionChecker.dpToPx(activity,20),0,0,VideoPromotionChecker.dpToPx(activity,33));
        styleCancelButton(cancelBtn,cancelLP);
        addView(cancelBtn,cancelLP);

        // 确定按钮
        Button confirmBtn = new Button(activity);
        confirmBtn.setPadding(0,0,0,0);
        confirmBtn.setBackgroundResource(ResourceHelper.getResourceId("drawable","login_shape_round_bg_blue"));
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击确定");
                if(listener != null){
                    // Confirm only reports onRefresh and leaves the dialog on screen; it goes away
                    // through finish(), cancel or close.
                    listener.onRefresh();
                }
            }
        });
        confirmBtn.setText(AccountCommonUtils.getInstance().getStringResource("jh_out_log"));
        confirmBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.WHITE);
        LayoutParams confirmLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        confirmLP.width = VideoPromotionChecker.dpToPx(activity,150);
        confirmLP.height = VideoPromotionChecker.dpToPx(activity,46);
        confirmLP.addRule(ALIGN_PARENT_BOTTOM);
        confirmLP.addRule(ALIGN_PARENT_RIGHT);
        confirmLP.setMargins(0,0,VideoPromotionChecker.dpToPx(activity,20),VideoPromotionChecker.dpToPx(activity,33));
        styleConfirmButton(confirmBtn,confirmLP);
        addView(confirmBtn,confirmLP);
    }

    @Override
    public void finish() {
        // Removes the dialog without calling the listener.
        removeSelf();
    }

    @Override
    public boolean isShowing() {
        // Returns false whether or not the dialog is attached.
        return false;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        // Passes this view and the adapter to LoginUtils.attachAdapter; this class keeps no
        // reference to the adapter.
        LoginUtils.attachAdapter(this,adapter);
    }

}
