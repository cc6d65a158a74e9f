/*
 * Contract for the UI side of login, which LoginViewHelper finds through ServiceLocator. The
 * helper calls these methods only after finding an implementation and handles the no-UI case
 * itself.
 */
package com.common.account.view;

import base.BaseLoginCallback;

import app.callback.DismissCallback;
import app.callback.SdkOptions;

/**
 * 需要展示UI的接口方法
 */
public interface LoginViewUi extends BaseLoginCallback {



    void closeLoginView();

    void showLoginPanel();

    void showLoginState(String loginMethod, DismissCallback callback);

    void showLoading(boolean useBigLoading);

    void hideLoading();


    void showAccountExists(SdkOptions options);

    void showLoginChoice(SdkOptions options);

    void showUserCenter(SdkOptions options);

    void showOfflineDialog(SdkOptions options);



}
