/*
 * Static front for login UI calls. Each method looks up the LoginViewUi service and forwards to
 * it. When no implementation is registered, it takes a no-UI path instead: logging, passing a
 * message to the options or a callback, or calling LoginProcessor directly.
 */
package com.common.account.view;

import app.callback.DismissCallback;
import app.callback.SdkOptions;
import app.login2.LoginProcessor;

import com.common.account.utils.AccountCommonUtils;

import locator.ServiceLocator;

public class LoginViewHelper {

    private static LoginViewUi viewInstance;


    public static void showLoginPanel() {
        if (isAvailable()) {
            viewInstance.showLoginPanel();
        }

    }


    private static void ensureInstance() {
        // The lookup repeats on every call until a service is found, and from then on the instance
        // is cached.
        if (viewInstance == null) {
            viewInstance = ServiceLocator.getInstance().getService(LoginViewUi.class);
        }
    }

    public static void closeLoginView() {
        if (isAvailable()) {
            viewInstance.closeLoginView();
        }
    }

    public static boolean isAvailable() {
        ensureInstance();
        return viewInstance != null;
    }



    public static void showTokenOfflineDialog(SdkOptions options) {
        // Both conditions are needed; an options object that isn't ready also only logs, even when
        // a UI is present.
        if (options.isReady() && isAvailable()) {
            viewInstance.showOfflineDialog(options);
        } else {
            logMessage("Token失败，无UI下不显示离线弹框");
        }
    }

    public static void showLoginChoice(SdkOptions options) {
        if (isAvailable()) {
            viewInstance.showLoginChoice(options);
        } else {
            // Without UI, an empty first value and an explanatory message are passed to
            // options.setAccount.
            options.setAccount("", "登录选择 不支持无UI调用");
        }
    }


    public static void hideLoading() {
        if (isAvailable()) {
            viewInstance.hideLoading();
        }
    }

    public static void showLoading(boolean onUi,boolean large) {
        // When onUi is false, the loading view is skipped even if a UI exists.
        if (onUi && isAvailable()){
            viewInstance.showLoading(large);
        }
    }


    public static void showUserCenterLogin(SdkOptions options) {
        if (isAvailable()){
            viewInstance.showUserCenter(options);
        }else {
            options.setAccount("", "用户中心 不支持无UI调用");
        }
    }



    private static void logMessage(String vary) {
        AccountCommonUtils.log("LoginViewHelper ---" + vary);
    }

    /**
     * 登录进行中的状态
     */
    public static void showLoginState(boolean onUi, String requestMsg, DismissCallback ignoredCallback) {
        if (onUi && isAvailable()) {
            viewInstance.showLoginState(requestMsg, ignoredCallback);
        } else if (ignoredCallback != null) {
            ignoredCallback.onNoUiMiss();
        }
    }

    public static void showAccountExistsLogin(SdkOptions options) {
        if (isAvailable()) {
            viewInstance.showAccountExists(options);
        } else {
            // Without UI, cancelLogin logs in to the existing account again (relogin), as the view's accept does.
            logMessage("账号已存在,无UI,调用直接登录");
            LoginProcessor.getInstance().cancelLogin();
        }
    }
}
