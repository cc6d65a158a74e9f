/*
 * Builds and shows a modal cancellation-check dialog on top of the current activity, built fully
 * in code. showMessage or showCancellationView first adds a full-screen mask that swallows
 * touches, then attaches this view and fills it with a title, notice, description, a close icon
 * and two buttons. Subclasses position each part through the abstract layout hooks, which receive
 * each view's params just before it is added. Button clicks are reported to the callback stored by
 * startLogin. Cancel and close also take down the dialog and the mask, while confirm leaves both
 * in place until finish() is called.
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
 * 功能描述: CancellationCheckView提示框 <br>
 */
public abstract class CancellationCheckView extends RelativeLayout implements LoginView {
    /**
     * Stored by startLogin and null before that; every click handler checks for null, so clicks
     * before startLogin still close the dialog but report nothing.
     */
    private RefreshCallback listener;
    /**
     * Created on each showCancellationView call; removeFromParent checks it for null, so finish()
     * before any show only detaches this view.
     */
    private RelativeLayout maskLayout;

    /**
     * Only sets zero padding and the tag; no children exist until showCancellationView builds
     * them.
     */
    public CancellationCheckView(Context context, String tag) {
        super(context);
        setPadding(0,0,0,0);
        setTag(tag);
    }

    private void logEvent(String msg) {
        AccountCommonUtils.log("CancellationCheckView ---" + msg);
    }

    /**
     * Detaches the dialog and then its mask from whatever parent holds each one. Both parents are
     * null-checked, so a second call, or a call before showing, only logs.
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
     * Puts a wrapper layout in the top-right corner with a 20dp icon centred inside it. The 20dp
     * left, top and right margins make the wrapper, which is the tap target, larger than the icon.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeParentLayout = new RelativeLayout(activity);
        LayoutParams  parentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeParentLayout, parentLayoutParams);

        ImageView imageView = new ImageView(activity);
        // The icon is not clickable, so taps on it reach the wrapper, which holds the listener.
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(ResourceHelper.getResId("drawable", "login_closebtn"));
        LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgLayoutParams.width = VideoPromotionChecker.dpToPx(activity, 20);
        imgLayoutParams.height = VideoPromotionChecker.dpToPx(activity, 20);
        imgLayoutParams.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 20),0);
        imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The hook runs before addView, so a subclass may change the size, margins or rules on
        // this same params object.
        layoutCloseIcon(imageView,imgLayoutParams);
        closeParentLayout.addView(imageView, imgLayoutParams);

        closeParentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports onDisMiss first and then removes the dialog and the mask.
                CancellationCheckView.this.logEvent(" 关闭");
                if (listener != null) {
                    listener.onDisMiss();
                }
                CancellationCheckView.this.removeFromParent();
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
                // Returning true consumes every touch, so views behind the mask never receive one.
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, layoutParams);
    }

    @Override
    public void showMessage(String msg) {
        // The message argument is ignored; the page text comes from string resources.
        showCancellationView();
    }

    @Override
    public void show() {
        LoginUtils.detachView(this);
    }

    @Override
    public void startLogin(DismissCallback listener) {
        // Only stores the callback and shows nothing. The cast throws ClassCastException if the
        // callback is not a RefreshCallback.
        this.listener = (RefreshCallback) listener;
    }

    @Override
    public void finish() {
        logEvent(" finish");
        removeFromParent();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * Attaches the mask and this view and then builds every child. It returns silently when there
     * is no activity or it is finishing, and the cast throws if the context is not an Activity.
     * Don't call it while the view is attached, because addContentView on a view that already has
     * a parent throws IllegalStateException.
     */
    public void showCancellationView() {
        logEvent(" showCancellationCheckView 注销确认页面");
        Activity activity = (Activity) AppContext.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        addMaskLayer(activity);
        setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_white"));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The params start as WRAP_CONTENT with no gravity, so unless layoutRootView sets a size
        // and gravity, the dialog wraps its children at the top-left of the content frame.
        layoutRootView(this,layoutParams);
        // This view is attached before its children are created; the children are then added to
        // the live view.
        activity.addContentView(this, layoutParams);

        addCloseButton(activity);

        TextView mTitleLabel = new TextView(activity);
        mTitleLabel.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_check_title"));
        mTitleLabel.setTextColor(Color.parseColor("#515359"));
        mTitleLabel.setTextSize(AccountCommonUtils.getInstance().getDimenSize("jh_text_22"));
        mTitleLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams  titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title sits 28dp from the top, centred horizontally. The notice below has no vertical
        // rule, so its 72dp margin is also measured from the top rather than from the title.
        titleLayoutParams.setMargins(0, VideoPromotionChecker.dpToPx(activity, 28), 0, 0);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutTitleText(mTitleLabel,titleLayoutParams);
        addView(mTitleLabel, titleLayoutParams);

        TextView noticeLabel = new TextView(activity);
        noticeLabel.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_check_notice"));
        // The fixed id lets the description be laid out BELOW this label, so it must differ from
        // every other child id here.
        noticeLabel.setId(100014);
        noticeLabel.setTextColor(Color.parseColor("#3875F6"));
        noticeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams  msgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgLayoutParams.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 72), VideoPromotionChecker.dpToPx(activity, 20), 0);
        layoutNoticeText(noticeLabel,msgLayoutParams);
        addView(noticeLabel, msgLayoutParams);

        TextView mDescLabel = new TextView(activity);
        mDescLabel.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_check_desc"));
        mDescLabel.setId(100022);
        mDescLabel.setTextColor(Color.parseColor("#4c4e55"));
        mDescLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams  descLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descLayoutParams.addRule(RelativeLayout.BELOW,noticeLabel.getId());
        // With BELOW, the 27dp top margin is the gap between the notice and the description.
        descLayoutParams.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 27), VideoPromotionChecker.dpToPx(activity, 20), 0);
        layoutDescText(mDescLabel,descLayoutParams);
        addView(mDescLabel, descLayoutParams);

        Button normalBtn = new Button(activity);
        normalBtn.setPadding(0,0,0,0);
        normalBtn.setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_gray"));
        // Cancel behaves like the close icon: onDisMiss, then removal of the dialog and the mask.
        normalBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CancellationCheckView.this.logEvent(" 取消");
                if (listener != null) {
                    listener.onDisMiss();
                }
                CancellationCheckView.this.removeFromParent();
            }
        });
        normalBtn.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_check_can"));
        normalBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,AccountCommonUtils.getInstance().getDimenSize("jh_text_button"));
        normalBtn.setGravity(Gravity.CENTER);
        normalBtn.setTextColor(Color.parseColor("#3875F6"));
        LayoutParams  norLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both buttons are 138x45dp with 20dp outer margins, so the root needs at least
        // 20+138+138+20 = 316dp of width before they overlap.
        norLayoutParams.width = VideoPromotionChecker.dpToPx(activity, 138);
        norLayoutParams.height = VideoPromotionChecker.dpToPx(activity, 45);
        norLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        norLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        norLayoutParams.setMargins(VideoPromotionChecker.dpToPx(activity, 20), 0, 0, VideoPromotionChecker.dpToPx(activity, 28));

        layoutCancelButton(normalBtn,norLayoutParams);
        addView(normalBtn, norLayoutParams);

        Button unfreezeBtn = new Button(activity);
        unfreezeBtn.setPadding(0,0,0,0);
        unfreezeBtn.setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_blue"));
        // Confirm only reports onRefresh and leaves the dialog and mask on screen; finish() is the
        // way to take them down afterwards.
        unfreezeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        unfreezeBtn.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_check_conf"));
        unfreezeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,AccountCommonUtils.getInstance().getDimenSize("jh_text_button"));
        unfreezeBtn.setGravity(Gravity.CENTER);
        unfreezeBtn.setTextColor(Color.WHITE);
        LayoutParams  bindLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bindLayoutParams.width = VideoPromotionChecker.dpToPx(activity, 138);
        bindLayoutParams.height = VideoPromotionChecker.dpToPx(activity, 45);
        bindLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bindLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bindLayoutParams.setMargins(0, 0, VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 28));
        layoutConfirmButton(unfreezeBtn,bindLayoutParams);
        addView(unfreezeBtn, bindLayoutParams);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }

    /**
     * Each hook gets a view and its already-filled params right before that view is attached, so
     * changes made there override the defaults set above.
     */
    protected abstract void layoutRootView(View rootView, FrameLayout.LayoutParams layoutParams);

    protected abstract void layoutConfirmButton(Button button, LayoutParams layoutParams);
    protected abstract void layoutNoticeText(TextView text, LayoutParams layoutParams);

    protected abstract void layoutCancelButton(Button button, LayoutParams layoutParams);

    protected abstract void layoutTitleText(TextView text, LayoutParams layoutParams);

    protected abstract void layoutCloseIcon(ImageView imageView, LayoutParams layoutParams);

    protected abstract void layoutDescText(TextView text, LayoutParams layoutParams);
}
