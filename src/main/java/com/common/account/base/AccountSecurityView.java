/*
 * Builds and drives an account security dialog in code on the current activity. getUserBean turns
 * each supported login adapter that has an icon into a row, and matchBoundAccount fills in the
 * details of a stored account of the same type and subtype, counting these in boundCount. showView
 * builds the whole dialog once from those rows, while show and updateAccounts only refresh views
 * that already exist. Button taps are forwarded to the ExtendedDismissCallback set by startLogin.
 * Subclasses supply button backgrounds and the title color.
 */
package com.common.account.base;

import account.login.LoginUtils;
import account.login.LoginView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.DismissCallback;
import app.callback.ExtendedDismissCallback;

import app.login2.AccountProcessor;

import resource.ResourceHelper;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.AccountBindBean;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginIconBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.AccountCommonUtils;
import com.common.account.utils.LoginFormat;
import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号安全弹窗
 */
public abstract class AccountSecurityView extends LinearLayout implements LoginView {

    /**
     * Full-screen dimmed layer added to the activity content next to this view; dismiss and
     * setViewVisible act on it together with this view.
     */
    protected RelativeLayout maskLayout;
    protected ListView listView;
    protected accountlist.AccountAdapter accountAdapter;
    protected Button logoutButton;
    protected ExtendedDismissCallback listener;
    protected ArrayList<AccountBindBean> bindList;
    /**
     * Set to false when showView builds the dialog and to true once dismiss has removed it; while
     * true, setViewVisible does nothing.
     */
    protected boolean finished = false;

    /**
     * Bound rows found by the latest getUserBean run; reset to 0 at its start and raised by
     * matchBoundAccount.
     */
    private int boundCount = 0;

    public AccountSecurityView(Context context, String userTag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(userTag);
    }

    private void log(String msg) {
        AccountCommonUtils.log("login ActSecurityView ---" + msg);
    }

    /**
     * The row position comes from the clicked view's tag; only a tourist-type row calls
     * listener.onConfirm, and a tap on any other row is only logged.
     */
    private void onAccountClick(View view) {
        final int position = CommonUtils.parsePosition(view.getTag());
        log("position: " + position);

        if (listener == null) {
            return;
        }
        if (TextUtils.equals(LoginFormat.TU.getLoginType(), bindList.get(position).getType())) {
            listener.onConfirm();
        }
    }

    /**
     * This view and the mask were each added to the activity content on their own, so each is
     * removed from its own parent; null parents are skipped, so calling it again only sets
     * finished again.
     */
    private void dismiss() {
        //从根节点开始移除，这样子view也会一块移除
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            group.removeView(this);
        }
        //移除遮罩层
        if (maskLayout != null) {
            ViewGroup maskParent = (ViewGroup) maskLayout.getParent();
            if (maskParent != null) {
                maskParent.removeView(maskLayout);
            }
        }
        finished = true;
    }

    /**
     * Rows matched to a stored account are inserted at index 0, so bound rows come first in
     * reverse order of discovery: bound A, unbound B, bound C gives C, A, B.
     */
    private ArrayList<AccountBindBean> getUserBean() {
        boundCount = 0;
        ArrayList<AccountBindBean> users = new ArrayList<>();
        //添加其他支持的账号
        List<LoginSupportItemInfo> types = LoginAdapterManager.getInstance().getAppSupportLoginType();
        log("getUserBean types : " + types);
        for (LoginSupportItemInfo item : types) {
            LoginIconBean iconBean = item.getAdapter().getIconBean();
            if (iconBean != null) {
                AccountBindBean userBean;
                LoginFormat loginFormat = item.getAdapter().getLoginFormat();
                log(" \u521b\u5efa " + loginFormat.getLoginName() + " \u89c6\u56fe");
                userBean = new AccountBindBean();
                userBean.setIconId(ResourceHelper.getResId("drawable", iconBean.getNoBgIconName()));
                userBean.setSf(loginFormat.getType() == 2);
                userBean.setType(loginFormat.getLoginType());
                if (matchBoundAccount(loginFormat.getType(), loginFormat.getSubType(), userBean)) {
                    users.add(0, userBean);//排序
                } else {
                    users.add(userBean);
                }
            }
        }
        return users;
    }

    /**
     * 匹配是否登录只有的账号
     *
     * @param pubType      登录类型
     * @param pubSubType   协议的子类型
     * @param accountModel 生成的model
     * @return true 是 登录的有的账号
     */
    private boolean matchBoundAccount(int pubType, int pubSubType, AccountBindBean accountModel) {
        List<LoginAccountInfo> infoList = AccountProcessor.getInstance().getAccountInfoList();
        for (int index = 0; index < infoList.size(); index++) {
            if (infoList.get(index) != null) {
                int type = infoList.get(index).getType();
                int subType = infoList.get(index).getSubType();
                if (pubType == type && pubSubType == subType) {
                    accountModel.setOpenId(infoList.get(index).getOpenId());
                    accountModel.setUnionId(infoList.get(index).getUnionId());
                    if (type == LoginFormat.PHONE.getType() || type == LoginFormat.EMAIL.getType()) {//手机或邮箱
                        accountModel.setName(AccountCommonUtils.getInstance().maskNumber(infoList.get(index).getName()));
                        accountModel.setStatus(AccountCommonUtils.getInstance().getStringResource("jh_dl_gh"));
                    } else {//其他账号
                        accountModel.setName(infoList.get(index).getName());
                        if (pubType == LoginFormat.TU.getType()) { //游客
                            accountModel.setStatus(AccountCommonUtils.getInstance().getStringResource("jh_bind"));
                        }
                    }
                    accountModel.setBind(true);
                    boundCount++;
                    return true;
                }
            }
        }
        // No match: the row gets the jh_unbind name and jh_bind status and is marked unbound.
        accountModel.setName(AccountCommonUtils.getInstance().getStringResource("jh_unbind"));
        accountModel.setStatus(AccountCommonUtils.getInstance().getStringResource("jh_bind"));
        accountModel.setBind(false);
        return false;
    }

    @Override
    public void showMessage(String msg) {
        // Rebuilds the rows and then the whole dialog; getUserBean is evaluated before boundCount
        // is read, so the count passed on is the fresh one.
        showView(getUserBean(), boundCount);
    }

    @Override
    public void show() {
        // Builds no views: if showView has not run, accountAdapter and logoutButton are null and
        // only the visibility changes. As in showMessage, getUserBean runs before boundCount is
        // read.
        setViewVisible(View.VISIBLE);
        updateAccounts(getUserBean(), boundCount);
    }

    /**
     * Adds, in order, the mask, this view centered in the activity content, the close button, the
     * title row, the list and two buttons, and builds nothing when the activity is null or
     * finishing. The width is the smaller of 370dp and the screen width minus 20 px: if 370dp
     * comes to 1110 px on a 1080 px screen, the width is 1060 px.
     */
    public void showView(ArrayList<AccountBindBean> list, int count) {
        //构建用户列表
        finished = false;
        bindList = list;
        LinearLayout.LayoutParams linearLayout;
        RelativeLayout.LayoutParams lp;
        Activity activity = (Activity) AppContext.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        //添加遮罩层
        addMaskLayer(activity);

        setBackgroundResource(ResourceHelper.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = Math.min(VideoPromotionChecker.dpToPx(activity, 370), VideoPromotionChecker.getScreenWidth(activity) - 20);//取较小值
        params.gravity = Gravity.CENTER;
        setOrientation(LinearLayout.VERTICAL);
        activity.addContentView(this, params);
        //先加关闭按钮
        addCloseButton(activity);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp.setMargins(VideoPromotionChecker.dpToPx(activity, 28), 0, 0, 0);
        addView(relativeLayout, rlp);

        ImageView imgvTitle = new ImageView(activity);
        int id = ResourceHelper.getResId("drawable", "login_sercurity");
        // A fixed id lets the title text be placed RIGHT_OF this icon.
        imgvTitle.setId(1004);
        Drawable drawable = getResources().getDrawable(id);
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#2787F5"), PorterDuff.Mode.SRC_ATOP));
        imgvTitle.setImageDrawable(drawable);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(imgvTitle, lp);

        TextView tvTitle = new TextView(activity);
        tvTitle.setText(AccountCommonUtils.getInstance().getStringResource("jh_act_sec"));
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextColor(getTitleColor());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, imgvTitle.getId());
        lp.setMargins(VideoPromotionChecker.dpToPx(activity, 2), 0, 0, 0);
        relativeLayout.addView(tvTitle, lp);
        listView = new ListView(activity);
        // Must run before setAdapter because it creates accountAdapter; subclasses can override it
        // to supply another adapter.
        initListView(activity, bindList, count);
        listView.setAdapter(accountAdapter);
        listView.setDivider(null);
        int bgDrawable = ResourceHelper.getResId("drawable", "login_shape_round_bg_trans");//透明背景
        listView.setSelector(bgDrawable);
        listView.setBackgroundColor(Color.WHITE);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        listView.setScrollbarFadingEnabled(false);

        linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.gravity = Gravity.CENTER_HORIZONTAL;
        // Weight 1 gives the list the height left over in this vertical layout after the other
        // children.
        linearLayout.weight = 1;
        linearLayout.width = VideoPromotionChecker.dpToPx(activity, 300);
        linearLayout.setMargins(0, VideoPromotionChecker.dpToPx(activity, portraitDp(20)), 0, 0);
        addView(listView, linearLayout);

        logoutButton = new Button(activity);
        logoutButton.setPadding(0, 0, 0, 0);
        int bg = ResourceHelper.getResId("drawable", getLogoutBtnBgName());
        logoutButton.setBackgroundResource(bg);
        // Calls onCancel on the listener, then hides the dialog and mask without removing them.
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedDismissCallback callback1 = listener;
                if (callback1 != null) {
                    callback1.onCancel();
                }
                setViewVisible(View.GONE);
            }
        });
        logoutButton.setText(AccountCommonUtils.getInstance().getStringResource("jh_out_log"));
        logoutButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextColor(Color.WHITE);

        linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.width = VideoPromotionChecker.dpToPx(activity, 300);
        linearLayout.height = VideoPromotionChecker.dpToPx(activity, 50);
        linearLayout.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.setMargins(VideoPromotionChecker.dpToPx(activity, 30), VideoPromotionChecker.dpToPx(activity, portraitDp(20)), VideoPromotionChecker.dpToPx(activity, 30), 0);
        addView(logoutButton, linearLayout);

        // The logout button is hidden when the first row is of tourist type; updateAccounts
        // applies the same rule on refresh.
        if (bindList.get(0).getType().equals(LoginFormat.TU.getLoginType())) {
            logoutButton.setVisibility(View.GONE);
        }

        Button confirmButton = new Button(activity);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setBackgroundResource(ResourceHelper.getResId("drawable", getZxBtnBgName()));
        // Calls onRetry on the listener, then hides the dialog and mask the same way the logout
        // button does.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedDismissCallback callback1 = listener;
                if (callback1 != null) {
                    callback1.onRetry();
                }
                setViewVisible(View.GONE);
            }
        });
        confirmButton.setText(AccountCommonUtils.getInstance().getStringResource("jh_deletion_act"));
        confirmButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.parseColor("#FF898989"));

        linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.width = VideoPromotionChecker.dpToPx(activity, 300);
        linearLayout.height = VideoPromotionChecker.dpToPx(activity, 50);
        linearLayout.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.setMargins(VideoPromotionChecker.dpToPx(activity, 30), VideoPromotionChecker.dpToPx(activity, 10), VideoPromotionChecker.dpToPx(activity, 30), VideoPromotionChecker.dpToPx(activity, portraitDp(20)));
        addView(confirmButton, linearLayout);

    }

    /**
     * Drawable name for the background of the last button, the one that calls onRetry.
     */
    protected abstract String getZxBtnBgName();

    @Override
    public void startLogin(DismissCallback callback) {
        this.listener = (ExtendedDismissCallback) callback;
    }

    /**
     * Passes the new rows to an existing adapter and applies the tourist rule to the logout button
     * again. An empty list or a dialog not yet built leaves the button as it is.
     */
    public void updateAccounts(ArrayList<AccountBindBean> bindList, int count) {
        this.bindList = bindList;
        if (accountAdapter != null) {
            accountAdapter.updateData(this.bindList, count);
        }
        if (bindList.isEmpty() || logoutButton == null) {
            return;
        }
        logoutButton.setVisibility(bindList.get(0).getType().equals(LoginFormat.TU.getLoginType()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Row button taps go to onAccountClick, which reads the row position from the tapped view's
     * tag.
     */
    protected void initListView(Activity activity, ArrayList<AccountBindBean> bindList, int count) {
        accountAdapter = new accountlist.AccountAdapter(activity, bindList, count);
        accountAdapter.setOnButtonClick(this::onAccountClick);
    }

    @Override
    public void finish() {
        dismiss();
    }

    @Override
    public boolean isShowing() {
        return finished;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void addMaskLayer(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, params);

    }

    /**
     * 横屏时在默认值基础上减10dp
     *
     * @param dp 默认值
     * @return 调整后的dp
     */
    protected int portraitDp(int dp) {
        if (CommonConfigUtils.isPortrait((Activity) AppContext.getInstance().getContext())) {
            return dp;
        } else {
            return dp - 10;
        }
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }

    /**
     * Applies the same visibility to the dialog and the mask; after dismiss, calls are ignored
     * because both are already detached.
     */
    public void setViewVisible(int visible) {
        if (this.finished) {
            return;
        }
        setVisibility(visible);
        if (maskLayout != null) {
            maskLayout.setVisibility(visible);
        }
    }

    /**
     * The whole RelativeLayout is the tap target, and the icon is set not clickable so taps reach
     * the layout's listener. A tap calls onDisMiss and then removes both views through dismiss,
     * while the other two buttons only hide them.
     */
    protected void addCloseButton(Activity activity) {
        RelativeLayout closeLayout = new RelativeLayout(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closeLayout, lp);

        ImageView imageView = new ImageView(activity);
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(ResourceHelper.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.width = VideoPromotionChecker.dpToPx(activity, 20);
        llp.height = VideoPromotionChecker.dpToPx(activity, 20);
        // The icon sits 20dp from the left and portraitDp(20) from the top and right.
        llp.setMargins(VideoPromotionChecker.dpToPx(activity, 20), VideoPromotionChecker.dpToPx(activity, portraitDp(20)), VideoPromotionChecker.dpToPx(activity, portraitDp(20)), 0);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeLayout.addView(imageView, llp);

        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismiss();
            }
        });
    }

    /**
     * Drawable name for the logout button background.
     */
    protected abstract String getLogoutBtnBgName();

    /**
     * Text color for the dialog title.
     */
    protected abstract int getTitleColor();
}
