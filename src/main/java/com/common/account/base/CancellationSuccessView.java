/*
 * Shows a modal panel on top of the current activity. showMessage ignores its argument and calls
 * showCancellationView, which first adds a dark mask that blocks touches over the whole content
 * area. It then adds this RelativeLayout as a centred card with a title, two text lines and a
 * confirm button. The confirm button removes both views and ends the process with System.exit(0),
 * while finish only removes them. The protected layout* methods are empty hooks that subclasses
 * override to adjust each child's params before it is added.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.DismissCallback;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountCommonUtils;
import com.common.common.AppContext;
import com.common.common.utils.VideoPromotionChecker;

import resource.ResourceHelper;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CancellationSuccessView extends RelativeLayout implements LoginView {

    /**
     * Full-screen overlay built by addMaskView; it stays null until the panel has been shown,
     * which is why removeViews checks it.
     */
    private RelativeLayout maskLayout;

    /**
     * tagName becomes the view tag; the panel's children are not built here but in
     * showCancellationView.
     */
    public CancellationSuccessView(Context context, String tagName) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tagName);
    }

    /**
     * Detaches the panel and then the mask from whatever parents they have; both null checks let
     * this run before the panel was ever shown, or a second time, without failing.
     */
    private void removeViews() {
        ViewGroup contentView = (ViewGroup) getParent();
        if (contentView != null) {
            contentView.removeView(this);
        }
        if (maskLayout != null) {
            ViewGroup viewGroup = (ViewGroup) maskLayout.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(maskLayout);
            }
        }
    }

    private void log(String msg) {
        AccountCommonUtils.log("CancellationSuccessView ---" + msg);
    }

    /**
     * 添加遮罩
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMaskView(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the mask, so views of the activity underneath
        // receive none while the panel is up.
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // -1 is MATCH_PARENT for both sizes, so the mask covers the whole content area.
        FrameLayout.LayoutParams container = new FrameLayout.LayoutParams(-1, -1);
        activity.addContentView(maskLayout, container);
    }

    @Override
    public void showMessage(String message) {
        // The message text is not used; the panel always shows the same resource strings.
        showCancellationView();
    }

    @Override
    public void show() {
        LoginUtils.detachView(this);
    }

    /**
     * Empty by default; it is called after the title's default style and margins are set and just
     * before addView, so an override can change either, e.g. the 24 dp top margin.
     */
    protected void layoutTitle(TextView title, RelativeLayout.LayoutParams params) {
    }

    @Override
    public void startLogin(DismissCallback callback) {
        LoginUtils.bindRequest(this, callback);
    }

    public void showCancellationView() {
        log(" showCancellationView 展示注销成功页面");
        // The app context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        Activity activity = (Activity) AppContext.getInstance().getContext();
        // Nothing is added when there is no activity or it is finishing, so no mask is left behind
        // without a panel.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The mask is added before the panel, so the panel, added later to the same content view,
        // is drawn above it.
        addMaskView(activity);

        setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The card has a fixed size of 332 by 305 dp, converted to pixels for this activity's
        // density and centred by gravity.
        params.width = VideoPromotionChecker.dpToPx(activity, 332);
        params.height = VideoPromotionChecker.dpToPx(activity, 305);
        params.gravity = Gravity.CENTER;

        // This subclass hook runs after the defaults are set and before the card is attached, so
        // changes to params take effect.
        layoutContainer(this, params);

        activity.addContentView(this, params);

        TextView tvTitle = new TextView(activity);
        tvTitle.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_account"));
        // The ids on the title and message are what the BELOW rules of the message and hint refer
        // to, stacking the three texts top to bottom.
        tvTitle.setId(10022);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);
        tvTitle.setTypeface(font);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lp.setMargins(VideoPromotionChecker.dpToPx(activity, 10), VideoPromotionChecker.dpToPx(activity, 24), VideoPromotionChecker.dpToPx(activity, 10), 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutTitle(tvTitle, lp);
        addView(tvTitle, lp);

        TextView tvMessage = new TextView(activity);
        tvMessage.setText(AccountCommonUtils.getInstance().getStringResource(""));
        tvMessage.setId(100014);
        tvMessage.setTextColor(Color.parseColor("#808080"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        Typeface fontType = Typeface.defaultFromStyle(Typeface.BOLD);
        tvMessage.setTypeface(fontType);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lp2.addRule(RelativeLayout.BELOW, tvTitle.getId());
        lp2.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 13), VideoPromotionChecker.dpToPx(activity, 20), 0);
        layoutMessage(tvMessage, lp2);
        addView(tvMessage, lp2);

        TextView tvHint = new TextView(activity);
        tvHint.setText(AccountCommonUtils.getInstance().getStringResource(""));
        tvHint.setId(100023);
        tvHint.setTextColor(Color.parseColor("#808080"));
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        Typeface fontHint = Typeface.defaultFromStyle(Typeface.BOLD);
        tvHint.setTypeface(fontHint);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lp3.addRule(RelativeLayout.BELOW, tvMessage.getId());
        lp3.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, 13), VideoPromotionChecker.dpToPx(activity, 20), 0);
        layoutHint(tvHint, lp3);
        addView(tvHint, lp3);

        Button btnConfirm = new Button(activity);
        btnConfirm.setPadding(0, 0, 0, 0);
        btnConfirm.setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_blue"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 确认退出游戏");
                removeViews();
                // The views are removed first, then System.exit(0) ends the whole process, so
                // nothing after this line runs.
                System.exit(0);
            }
        });
        btnConfirm.setText(AccountCommonUtils.getInstance().getStringResource(""));
        btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnConfirm.setGravity(Gravity.CENTER);
        btnConfirm.setTextColor(Color.WHITE);
        Typeface btnType = Typeface.defaultFromStyle(Typeface.BOLD);
        btnConfirm.setTypeface(btnType);
        RelativeLayout.LayoutParams btnlp = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        btnlp.width = VideoPromotionChecker.dpToPx(activity, 288);
        btnlp.height = VideoPromotionChecker.dpToPx(activity, 46);
        // The button is pinned to the card's bottom edge with a 20 dp margin, independent of the
        // text stack above it.
        btnlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnlp.setMargins(0, 0, 0, VideoPromotionChecker.dpToPx(activity, 20));
        layoutButton(btnConfirm, btnlp);
        addView(btnConfirm, btnlp);
    }

    /**
     * Like layoutTitle, layoutHint, layoutMessage and layoutButton do nothing here; each receives
     * its child and params just before addView.
     */
    protected void layoutHint(TextView hint, RelativeLayout.LayoutParams params) {
    }

    protected void layoutMessage(TextView message, RelativeLayout.LayoutParams params) {
    }

    protected void layoutContainer(View container, FrameLayout.LayoutParams params) {
    }

    @Override
    public void finish() {
        removeViews();
    }

    @Override
    public boolean isShowing() {
        // Always reports false, even while the panel is attached.
        return false;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this,adapter);
    }

    protected void layoutButton(Button btnConfirm, RelativeLayout.LayoutParams btnlp) {
    }
}
