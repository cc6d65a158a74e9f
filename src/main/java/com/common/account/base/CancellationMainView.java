/*
 * Shows an account-cancellation dialog on the current Activity. A dark touch-blocking mask goes
 * down first, then a centred vertical card holding a title, a notice, scrollable policy text, an
 * agreement checkbox with a coloured span, a close button and a continue button that stays locked
 * until a countdown ends. showMessage builds the page, and startLogin stores the callback that
 * close and refresh events are forwarded to. When continue is tapped with the box checked,
 * LoginViewManager shows a check view, which is kept in delegate so that finish() can close it
 * too. Each widget passes through a protected configure hook after its defaults are set and before
 * it is added, so subclasses can restyle it.
 */
package com.common.account.base;

import account.login.LoginUtils;
import account.login.LoginView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.callback.DismissCallback;
import app.callback.RefreshCallback;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountCommonUtils;
import com.common.account.view.LoginViewManager;
import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.VideoPromotionChecker;

/**
 * 注销详情页面(自定义实现)
 */
public class CancellationMainView extends LinearLayout implements LoginView {

    /**
     * Kept so dismissView can remove the mask from its own parent. It stays null until
     * showCancellationView runs.
     */
    private RelativeLayout maskLayout;
    /**
     * Read by the continue listener, which only proceeds when this box is checked.
     */
    private CheckBox agreeCheckBox;
    /**
     * Set only by startLogin. Every use is null-checked, so the dialog still works when no
     * callback was given.
     */
    private RefreshCallback callback;
    /**
     * Shared by the builder and the countdown. The countdown changes its text and clickability
     * while it runs and restores them when it ends.
     */
    private TextView continueView;
    /**
     * Non-null once startCountdown has run. dismissView uses it to stop the countdown and restore
     * the button.
     */
    private CountDownTimer countDownTimer;
    // 倒计时秒数
    private int countdownSeconds = 15;
    /**
     * Set to true in dismissView. From then on onTick returns at once, so a tick that arrives
     * after dismissal changes neither the counter nor the text.
     */
    private boolean finished = false;

    // 点击继续后展示的校验页面
    private LoginView delegate;

    /**
     * Only sets up the outer layout and tag. No child views exist until showCancellationView is
     * called.
     */
    public CancellationMainView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        // 外层为竖向的
        setOrientation(LinearLayout.VERTICAL);
        setTag(tag);
    }

    public void showCancellationView() {

        log(" showCancellationView 注销主页面 view");
        // The shared context is cast to Activity, so if it holds any other kind of Context this
        // line throws ClassCastException.
        Activity activity = (Activity) AppContext.getInstance().getContext();

        // With no live Activity nothing is added, so no mask, timer or continue view is created,
        // and a later dismissView finds only nulls and does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 首先添加遮罩层
        addMaskLayer(activity);
        // 设置白色背景
        setBackgroundResource(resource.ResourceHelper.getResourceId("drawable", "login_shape_round_bg_white"));
        // The screen width is in pixels. For example, on a 1080px-wide screen at density 3, 360dp
        // is 1080px, so the width becomes min(1080, 1060) = 1060px. The 20 is subtracted in raw
        // pixels, not dp.
        int screenWidth = VideoPromotionChecker.getScreenWidth(activity);

        // 宽度 = min(360dp, 屏幕宽度-20)
        int maxWidth = VideoPromotionChecker.dpToPx(activity, 360f);
        int containerWidth = Math.min(maxWidth, screenWidth - 20);

        // 中心布局
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        frameLayoutParams.width = containerWidth;
        frameLayoutParams.gravity = Gravity.CENTER;
        // The hook runs after the width and gravity are set and before the view is attached, so a
        // subclass can override either value.
        configureRootView(this, frameLayoutParams);
        activity.addContentView(this, frameLayoutParams);
        //关闭
        addCloseButton(activity);

        TextView tvTitle = new TextView(activity);
        tvTitle.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_policy"));
        tvTitle.setId(100013);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_20"));
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, VideoPromotionChecker.dpToPx(activity, 10f), 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        configureTitle(tvTitle, layoutParams);
        addView(tvTitle, layoutParams);

        // 提示信息
        TextView tvNotice = new TextView(activity);
        tvNotice.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_notice"));
        tvNotice.setId(100010);
        tvNotice.setTextColor(Color.parseColor("#FF3875F6"));
        tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_18"));
        tvNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LayoutParams layoutParams1 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The top margin goes through halfIfLandscape, so it is 20dp in portrait and 10dp in
        // landscape. The other margins stay fixed.
        layoutParams1.setMargins(
                VideoPromotionChecker.dpToPx(activity, 20f),
                VideoPromotionChecker.dpToPx(activity, halfIfLandscape(20)),
                VideoPromotionChecker.dpToPx(activity, 10f),
                0
        );
        configureNoticeText(tvNotice, layoutParams1);
        addView(tvNotice, layoutParams1);

        // 说明信息
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setId(100015);
        scrollView.setPadding(0, 0, 0, 0);
        LayoutParams layoutParams2 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The scroll area has a fixed width of 320dp, independent of containerWidth.
        layoutParams2.width = VideoPromotionChecker.dpToPx(activity, 320f);
        layoutParams2.setMargins(
                VideoPromotionChecker.dpToPx(activity, 20f),
                VideoPromotionChecker.dpToPx(activity, halfIfLandscape(16)),
                VideoPromotionChecker.dpToPx(activity, 20f),
                0
        );
        configureScrollView(scrollView, layoutParams2);
        addView(scrollView, layoutParams2);

        // 滚动区域内容
        LinearLayout llScrollView = new LinearLayout(activity);
        llScrollView.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams6 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams6.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams2.weight = 1;
        // A single vertical container inside the ScrollView holds the heading, the policy body and
        // the lower notice, because a ScrollView hosts one direct child.
        scrollView.addView(llScrollView, layoutParams6);

        TextView tvBz = new TextView(activity);
        tvBz.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_bz"));
        tvBz.setId(100014);
        tvBz.setTextColor(Color.BLACK);
        tvBz.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_16"));
        tvBz.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams layoutParamsBz = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParamsBz.setMargins(
                0,
                VideoPromotionChecker.dpToPx(activity, halfIfLandscape(10)),
                VideoPromotionChecker.dpToPx(activity, 10f),
                0
        );
        configureBzText(tvBz, layoutParamsBz);
        llScrollView.addView(tvBz, layoutParamsBz);
        // The numbered policy body goes right under the heading, inside the scrolling area.
        addPolicyText(activity, llScrollView);

        // 提示
        TextView tvNoticeDown = new TextView(activity);
        tvNoticeDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_14"));
        tvNoticeDown.setBackgroundColor(Color.WHITE);
        tvNoticeDown.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_notice_down"));
        tvNoticeDown.setTextColor(Color.BLACK);
        LayoutParams lpDown = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lpDown.setMargins(
                0,
                VideoPromotionChecker.dpToPx(activity, 10f),
                0,
                0
        );
        configureNoticeDown(tvNoticeDown, lpDown);
        llScrollView.addView(tvNoticeDown, lpDown);

        // A horizontal row holding the checkbox and the agreement sentence, added to the card
        // below the scroll area.
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams7.setMargins(
                VideoPromotionChecker.dpToPx(activity, 20f),
                VideoPromotionChecker.dpToPx(activity, halfIfLandscape(20)),
                VideoPromotionChecker.dpToPx(activity, 20f),
                0
        );
        addView(linearLayout, layoutParams7);

        // 同意
        agreeCheckBox = new CheckBox(activity);
        int checkboxBg = resource.ResourceHelper.getResourceId("drawable", "login_checkbox_selector");
        // Removing the default check mark leaves only the selector background to show the checked
        // state, drawn as an 18dp square.
        agreeCheckBox.setButtonDrawable(null);
        agreeCheckBox.setBackgroundResource(checkboxBg);
        LinearLayout.LayoutParams ceLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ceLayoutParams1.gravity = Gravity.CENTER_VERTICAL;
        ceLayoutParams1.width = VideoPromotionChecker.dpToPx(activity, 18f);
        ceLayoutParams1.height = VideoPromotionChecker.dpToPx(activity, 18f);
        ceLayoutParams1.setMargins(
                VideoPromotionChecker.dpToPx(activity, 10f),
                0,
                VideoPromotionChecker.dpToPx(activity, 6f),
                0
        );
        configureCheckBox(agreeCheckBox, ceLayoutParams1);
        linearLayout.addView(agreeCheckBox, ceLayoutParams1);

        TextView tvAgree = new TextView(activity);
        tvAgree.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_14"));
        tvAgree.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_xy1"));
        tvAgree.setTextColor(Color.BLACK);
        LayoutParams lpTvAgree = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ceLayoutParams1.gravity = Gravity.CENTER_VERTICAL;

        configureAgreementText(tvAgree, lpTvAgree);
        linearLayout.addView(tvAgree, lpTvAgree);
        // 特殊文本
        SpannableString spannableString = new SpannableString(AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_xy2"));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The view passed in is tvAgree itself, so this logs the full agreement sentence
                // and does nothing else.
                final TextView tv = (TextView) view;
                log(tv.getText().toString());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Parses the colour from getXySpanUpdateColor on each draw, so a subclass can
                // change the link colour by overriding that method.
                ds.setColor(Color.parseColor(getXySpanUpdateColor()));
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree.append(spannableString);
        // The "" + concatenation turns the resource into a String, so a null result would show the
        // literal text null.
        tvAgree.append(new SpannableString("" + AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_xy3")));

        // 关闭按钮
        Button btnClose = new Button(activity);
        btnClose.setPadding(0, 0, 0, 0);
        btnClose.setBackgroundResource(resource.ResourceHelper.getResourceId("drawable", "login_shape_round_bg_blue"));
        // Notifies the callback's onDisMiss first, then removes the card and mask and stops the
        // countdown.
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击取消");
                if (callback != null) {
                    callback.onDisMiss();
                }
                dismissView();
            }
        });
        btnClose.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_close"));
        btnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_button"));
        btnClose.setGravity(Gravity.CENTER);
        btnClose.setTextColor(Color.WHITE);
        LayoutParams layoutParams3 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams3.width = VideoPromotionChecker.dpToPx(activity, 300f);
        layoutParams3.height = VideoPromotionChecker.dpToPx(activity, 50f);
        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams3.setMargins(
                0,
                VideoPromotionChecker.dpToPx(activity, halfIfLandscape(20)),
                0,
                0
        );
        configureCloseButton(btnClose, layoutParams3);
        addView(btnClose, layoutParams3);

        // 继续
        continueView = new TextView(activity);
        continueView.setId(100017);
        continueView.setBackgroundColor(Color.WHITE);
        continueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击继续");
                // If the box is checked, the check view is shown and this card is then removed.
                // The check view stays referenced in delegate. If unchecked, a toast is shown and
                // the card stays.
                if (agreeCheckBox.isChecked()) {
                    showAgreementCheck();
                    dismissView();
                } else {
                    AccountCommonUtils.getInstance().showToast(AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_gx"));
                }
            }
        });
        continueView.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_continue"));
        continueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_button"));
        continueView.setGravity(Gravity.CENTER);
        // setOnClickListener makes a view clickable, so clickability has to be turned off after
        // the listener is set. The grey text marks the locked state until the countdown finishes.
        continueView.setClickable(false);
        continueView.setTextColor(Color.parseColor("#FF898989"));
        LayoutParams layoutParams4 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams4.height = VideoPromotionChecker.dpToPx(activity, 46f);
        layoutParams4.setMargins(
                0,
                VideoPromotionChecker.dpToPx(activity, halfIfLandscape(8)),
                0,
                VideoPromotionChecker.dpToPx(activity, halfIfLandscape(8))
        );
        configureContinueButton(continueView, layoutParams4);
        addView(continueView, layoutParams4);

        // The countdown starts last, once continueView exists. startCountdown returns early if it
        // is null.
        startCountdown();
    }

    /**
     * This and the other configure hooks are empty by default. Each receives a widget and its
     * layout params after the defaults are applied and before the widget is added, so whatever an
     * override sets wins.
     */
    protected void configureRootView(View view, FrameLayout.LayoutParams layoutParams) {

    }

    protected void configureContinueButton(TextView continueView, LinearLayout.LayoutParams layoutParams) {

    }

    protected void configureCloseButton(Button btnClose, LinearLayout.LayoutParams layoutParams) {

    }

    protected void configureCheckBox(CheckBox agreeCheckBox, LinearLayout.LayoutParams layoutParams) {

    }

    protected void configureAgreementText(TextView tvAgree, LinearLayout.LayoutParams layoutParams) {

    }

    protected void configureScrollView(ScrollView scrollView, LinearLayout.LayoutParams layoutParams2) {

    }

    /**
     * 提示
     *
     * @param tvNoticeDown
     * @param lpDown
     */
    protected void configureNoticeDown(TextView tvNoticeDown, LinearLayout.LayoutParams lpDown) {

    }

    /**
     * 提示信息
     *
     * @param tvNotice
     * @param layoutParams1
     */
    protected void configureNoticeText(TextView tvNotice, LinearLayout.LayoutParams layoutParams1) {

    }

    /**
     * 标题
     *
     * @param tvTitle
     * @param layoutParams
     */
    protected void configureTitle(TextView tvTitle, LinearLayout.LayoutParams layoutParams) {

    }


    /**
     * 说明标题
     *
     * @param tvTitle
     * @param layoutParams
     */
    protected void configureBzText(TextView tvTitle, LinearLayout.LayoutParams layoutParams) {

    }


    /**
     * 注销须知文本
     *
     * @param tvTitle
     * @param layoutParams
     */
    protected void configurePolicyText(TextView tvTitle, LinearLayout.LayoutParams layoutParams) {

    }

    /**
     * The callback is cast to RefreshCallback. Passing any other DismissCallback implementation
     * throws ClassCastException here.
     */
    @Override
    public void startLogin(DismissCallback callback) {
        this.callback = (RefreshCallback) callback;
    }

    /**
     * 是横屏模式就除上2否则返回之前的值
     *
     * @param dimenSize
     * @return
     */
    protected int halfIfLandscape(int dimenSize) {
        // Orientation is read again on every call. Portrait returns the input unchanged; otherwise
        // integer division halves it, so 20 becomes 10, 8 becomes 4 and 15 becomes 7.
        final boolean isPortrait = CommonConfigUtils.isPortrait((Activity) AppContext.getInstance().getContext());
        return isPortrait ? dimenSize : dimenSize / 2;
    }

    /**
     * 脚部特殊文本 协议
     *
     * @return 颜色值
     */
    protected String getXySpanUpdateColor() {
        // An ARGB hex string consumed by Color.parseColor in the span's updateDrawState.
        return "#FF2787F5";
    }

    /**
     * 注销须知文本
     *
     * @param activity
     * @param linearLayout
     */
    protected void addPolicyText(Activity activity, LinearLayout linearLayout) {
        TextView tvPolicy = new TextView(activity);
        tvPolicy.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountCommonUtils.getInstance().getDimenSize("jh_text_16"));
        tvPolicy.setBackgroundColor(Color.parseColor("#F5FAFE"));
        // Builds a two-item numbered list: "1." plus the check text, a blank line, "2." plus the
        // down text, and a trailing newline.
        tvPolicy.setText("1." + AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_check") + "\n\n2." +
                AccountCommonUtils.getInstance().getStringResource("jh_zx_policy_down") + "\n");
        tvPolicy.setTextColor(Color.GRAY);
        // Padding is given in raw pixels, unlike the dp-converted margins used elsewhere.
        tvPolicy.setPadding(20, 25, 10, 20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, VideoPromotionChecker.dpToPx(activity, 10f), 0, 0);
        // The hook can replace the MATCH_PARENT width or the 10dp top margin before the view is
        // added.
        configurePolicyText(tvPolicy, layoutParams);
        linearLayout.addView(tvPolicy, layoutParams);
    }

    private void addMaskLayer(final Activity activity) {
        maskLayout = new RelativeLayout(activity);
        // 设置半透明黑色遮罩
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));

        // Returning true consumes every touch, so taps never reach the views beneath. Tapping the
        // mask does not close the dialog; only the close icon, the close button or continue do.
        @SuppressLint("ClickableViewAccessibility") View.OnTouchListener emptyTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        maskLayout.setOnTouchListener(emptyTouchListener);
        // 将遮罩添加
        FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // MATCH_PARENT in both directions makes the mask cover the Activity's whole content area.
        activity.addContentView(maskLayout, maskLayoutParams);
    }

    /**
     * The icon is set non-clickable and non-focusable, so taps fall through to its RelativeLayout
     * container, which holds the click listener. The wrap-content container includes the icon's
     * 20dp side and top margins, which makes the tap area larger than the 20dp icon.
     */
    private void addCloseButton(final Activity activity) {
        // 关闭按钮容器
        RelativeLayout titleLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Places the container at the top right of the vertical card.
        titleParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(titleLayout, titleParams);
        // 关闭自己
        ImageView imageView = new ImageView(activity);
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(resource.ResourceHelper.getResourceId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams closLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        closLp.width = VideoPromotionChecker.dpToPx(activity, 20f);
        closLp.height = VideoPromotionChecker.dpToPx(activity, 20f);
        closLp.setMargins(
                VideoPromotionChecker.dpToPx(activity, 20f),
                VideoPromotionChecker.dpToPx(activity, 20f),
                VideoPromotionChecker.dpToPx(activity, 20f),
                0
        );
        // Centres the icon inside its container. configureCloseIcon can adjust its size, margins
        // or rules before it is added.
        closLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        configureCloseIcon(imageView, closLp);
        titleLayout.addView(imageView, closLp);
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 关闭");
                if (callback != null) {
                    callback.onDisMiss();
                }
                dismissView();
            }
        });
    }

    protected void configureCloseIcon(ImageView imageView, RelativeLayout.LayoutParams closLp) {

    }

    /**
     * Asks LoginViewManager to show the view tagged "Cancellation_Check_tag" and stores it in
     * delegate for finish(). The wrapper callback forwards onDisMiss and onRefresh to the stored
     * callback when there is one and ignores onNoUiMiss. The method itself returns null, so the
     * shown view is reachable only through delegate.
     */
    public LoginView showAgreementCheck() {
        delegate = LoginViewManager.getInstance().showViewWithCallback("Cancellation_Check_tag", "", new RefreshCallback() {
            @Override
            public void onDisMiss() {
                if (callback != null) {
                    callback.onDisMiss();
                }
            }

            @Override
            public void onNoUiMiss() {

            }

            @Override
            public void onRefresh() {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
        return null;
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Returns without starting a timer when the continue view was never built.
        if (continueView == null) return;

        // 禁用继续按钮
        continueView.setClickable(false);

        // 启动倒计时
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (finished) return;
                // The label comes from this field, not from millisUntilFinished. The first tick
                // takes it from 15 to 14 and shows the continue text followed by (14)s.
                countdownSeconds--;
                if (continueView != null) {
                    continueView.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_continue") +
                            "(" + countdownSeconds + ")s");
                    continueView.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onFinish() {
                // Enables continue, restores its plain label and resets the counter to 15, so the
                // next countdown also runs from 15.
                if (continueView != null) {
                    // 启用继续按钮并恢复文字
                    continueView.setClickable(true);
                    continueView.setText(AccountCommonUtils.getInstance().getStringResource("jh_zx_continue"));

                    // 重置倒计时
                    countdownSeconds = 15;
                }
            }
        }.start();
    }

    private void log(String message) {
        AccountCommonUtils.log("CancellationMainView ---" + message);
    }

    /**
     * The message argument is ignored. Calling this builds and shows the whole cancellation page.
     */
    @Override
    public void showMessage(String message) {
        // 显示注销主页面
        showCancellationView();
    }

    @Override
    public void show() {
        // Only hands this view to LoginUtils.detachView; it builds no UI.
        LoginUtils.detachView(this);
    }

    @Override
    public void finish() {
        // Removes this card and its mask and stops the countdown, then finishes the check view if
        // continue had opened one.
        log("finish");
        dismissView();
        if (delegate != null) {
            delegate.finish();
        }
    }

    /**
     * Each removal is guarded by a parent null-check, so a second call skips the removals that
     * were already done. The timer block still runs again whenever a timer exists.
     */
    private void dismissView() {
        log(" 移除 view");
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // 移除遮罩层
        if (maskLayout != null) {
            final ViewGroup parent1 = (ViewGroup) maskLayout.getParent();
            if (parent1 != null) {
                parent1.removeView(maskLayout);
            }
        }

        // 停止倒计时
        if (countDownTimer != null) {
            // Calling onFinish directly restores the continue label and clickability and resets
            // the counter. cancel then stops further callbacks, and finished makes any later tick
            // a no-op.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            finished = true;
        }
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        // Attaching the adapter is left entirely to LoginUtils.attachAdapter.
        LoginUtils.attachAdapter(this, adapter);
    }

    @Override
    public boolean isShowing() {
        // Reports false whether or not the card is currently attached.
        return false;
    }
}
