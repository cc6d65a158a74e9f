/*
 * Base for login dialogs. Each instance inflates a layout into itself and keeps its width under a
 * bound that depends on orientation. It shows itself centered on the current activity, above the
 * mask that KeyboardAwareLayout adds. Closing goes through removeFromParent, which hides the
 * keyboard, detaches the view and then calls dismiss to drop the mask and keyboard listeners. The
 * constructor's tag becomes the view tag, which LoginViewManager uses to find, refresh and finish
 * views.
 */
package com.common.account.view;

import account.login.LoginUtils;
import account.login.LoginView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.callback.DismissCallback;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountCommonUtils;
import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.VideoPromotionChecker;

/**
 * 登录相关弹窗的基类。
 */
public abstract class BaseLoginView extends KeyboardAwareLayout implements LoginView {
    protected ViewGroup contentView;

    private float maxWidth = -1f;
    private float minWidth = -1f;
    private String logPrefix;

    public BaseLoginView(@NonNull Context context, String tag, int layoutId) {
        super(context);
        // Upper width bound for onMeasure: 360 in portrait or 380 in landscape, passed through
        // dpToPx. Orientation is read only here, so after a rotation the old bound stays.
        maxWidth = VideoPromotionChecker.dpToPx(context, isPortrait() ? 360.0F : 380.0F);
        // With attachToRoot true, inflate returns the root, so contentView refers to this view
        // itself and not to the layout's top element.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        logPrefix = String.format("%s --- ", tag);
        setTag(tag);
        attachKeyboardListener(contentView);
        bindCloseButton();
        // Called last, after the keyboard listener and close button are set up. Because it runs
        // inside this constructor, a subclass override runs before that subclass's field
        // initializers and constructor body.
        onContentInflated(contentView);
    }

    private void bindCloseButton() {
        // Only a child carrying this tag gets the close handler; a layout without one has no close
        // action here.
        View view = contentView.findViewWithTag("login_close_iv");
        if (view != null) {
            view.setOnClickListener(view1 -> onCloseClicked(view1));
        }
    }

    /**
     * Removes first and then calls the onShown hook, so an override runs after the view and mask
     * are gone.
     */
    private void onCloseClicked(View v) {
        removeFromParent();
        onShown();
    }

    public void onShown() {
        // 移除后的回调方法
    }

    @Override
    public void showMessage(String dialogMessage) {
        this.showInActivity();
    }

    @Override
    public void show() {
        LoginUtils.detachView(this);
    }

    /**
     * 收起键盘并从父布局中移除
     */
    public void removeFromParent() {
        CommonConfigUtils.hideKeyboard(this);
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        this.dismiss();
    }

    @Override
    public void startLogin(DismissCallback callback) {
        LoginUtils.bindRequest(this, callback);
    }

    public void showInActivity() {
        // A missing or finishing activity means the view is never attached.
        Activity act = (Activity) AppContext.getInstance().getContext();
        if (act == null || act.isFinishing()) {
            return;
        }
        // Full width is requested, but onMeasure caps it at maxWidth, and the gravity centers the
        // narrower view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        act.addContentView(this, lp);
    }


    /**
     * content 布局 inflate 之后的回调
     */
    public void onContentInflated(ViewGroup contentView) {

    }

    @Override
    public void finish() {
        removeFromParent();
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    @Override
    public boolean isShowing() {
        return LoginUtils.isLoginEnabled(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mesureMode = MeasureSpec.getMode(widthMeasureSpec);
        int mesureSize = MeasureSpec.getSize(widthMeasureSpec);
        float maxWidth = getMaxWidth();

        // The width only shrinks: if maxWidth is 945 px and the parent offers 1080, the view is
        // measured at 945 in the same mode, while an offer of 800 stays 800.
        if (mesureSize > maxWidth) {
            mesureSize = (int) maxWidth;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(mesureSize, mesureMode), heightMeasureSpec);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginUtils.attachAdapter(this, adapter);
    }

    public void logInfo(String msg) {
        // Each message is prefixed with the tag, so tag login_status_tag gives "login_status_tag
        // --- " before the text.
        msg = logPrefix + msg;
        AccountCommonUtils.log(msg);
    }

}
