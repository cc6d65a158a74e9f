package com.common.account.adapter;

import android.content.Intent;
import android.text.TextUtils;

import app.callback.BoolCallback;
import app.callback.DismissCallback;
import app.callback.LoginResultHandler;
import app.callback.SdkOptions;
import app.login2.AccountProcessor;

import com.common.account.bean.LoginIconBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountCommonUtils;
import com.common.account.utils.LoginEventTracker;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;
import com.common.account.view.LoginViewHelper;
import com.common.common.AppContext;
import com.common.common.net.NetworkUtils;

/**
 * One way of logging in. A subclass sends its request; the result goes to the game's callback,
 * with the login state views when the game asked for UI.
 */
public abstract class AbstractLoginAdapter {

    private SdkOptions gameCallback;
    private BoolCallback loginDoneCallback;

    /**
     * The usual reply handler: success logs the user in; a bind whose account exists already
     * offers the bind-fail view; any other failure is reported.
     */
    public final LoginResultHandler loginServerResultTip = new LoginResultHandler() {
        @Override
        public void onSuccess(LoginResultBean result) {
            log(" login success");
            notifyLoginSuccess(result);
        }

        @Override
        public void onFail(String msg, String code) {
            log(" login fail code " + code + " msg " + msg);
            showLoading(false);
            if (LoginNetUtils.CODE_ACCOUNT_EXISTS.equals(code)) {
                loginDone(false);
                LoginViewHelper.showAccountExistsLogin(gameCallback);
            } else {
                notifyLoginFail(getServiceFailMsg(msg, code), code);
            }
        }

        @Override
        public void offLine() {
            log(" offLine");
        }
    };

    public abstract LoginFormat getLoginFormat();

    /** The icon offered in the login views; null keeps this login out of them. */
    public LoginIconBean getIconBean() {
        return null;
    }

    public int getType() {
        return getLoginFormat().getType();
    }

    public int getSubType() {
        return getLoginFormat().getSubType();
    }

    public void login(String openId, String unionPassword) {
        log(" login openId:" + openId);
    }

    public void setGameCallback(SdkOptions gameCallback) {
        this.gameCallback = gameCallback;
    }

    public SdkOptions getGameCallback() {
        return gameCallback;
    }

    public void setLoginDoneCallback(BoolCallback loginDoneCallback) {
        this.loginDoneCallback = loginDoneCallback;
    }

    /** For logins that go through another activity. */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** For logins by verify code. */
    public void getVerifyCode(String account) {
    }

    protected void log(String msg) {
        AccountCommonUtils.log(getClass().getSimpleName() + " ---" + msg);
    }

    protected void showLoading(boolean show) {
        if (show) {
            LoginViewHelper.showLoading(gameCallback.isReady(), true);
        } else {
            LoginViewHelper.hideLoading();
        }
    }

    protected String getServiceFailMsg(String msg, String code) {
        return TextUtils.isEmpty(msg) ? AccountCommonUtils.getInstance().getStringResource("jh_dl_login_fail") + " (" + code + ")" : msg;
    }

    /** Stores the login, closes the login views and tells the game once the success view is gone. */
    protected void notifyLoginSuccess(LoginResultBean result) {
        AccountProcessor.getInstance().updateLoginInfo(result);
        LoginEventTracker.reportLoginSuccess(getLoginFormat().getLoginName(), result);
        showLoading(false);
        SdkOptions callback = gameCallback;
        loginDone(true);
        callback.setFlag(true);
        LoginViewHelper.showLoginState(callback.isReady(), "1", new DismissCallback() {
            @Override
            public void onDisMiss() {
                callback.release();
            }

            @Override
            public void onNoUiMiss() {
                callback.release();
            }
        });
    }

    /** Shows the failure view and tells the game once it is closed. */
    protected void notifyLoginFail(String msg, String code) {
        LoginEventTracker.reportFail(getLoginFormat().getLoginName(), msg);
        SdkOptions callback = gameCallback;
        loginDone(false);
        callback.setFlag(false);
        LoginViewHelper.showLoginState(callback.isReady(), "2", new DismissCallback() {
            @Override
            public void onDisMiss() {
                callback.setAccount(code, msg);
            }

            @Override
            public void onNoUiMiss() {
                callback.setAccount(code, msg);
            }
        });
    }

    /** With no network the handler gets a failure at once and false is returned. */
    protected boolean hasNetWork(LoginResultHandler handler) {
        if (NetworkUtils.getInstance().isNetworkAvailable(AppContext.getApplication())) {
            return true;
        }
        handler.onFail(AccountCommonUtils.getInstance().getStringResource("jh_net_error"), LoginNetUtils.CODE_NO_NETWORK);
        return false;
    }

    private void loginDone(boolean success) {
        if (loginDoneCallback != null) {
            loginDoneCallback.onToggle(success);
        }
    }
}
