/*
 * Drives the account login screens through LoginViewManager, opening and closing views by string
 * tag. Public entry points move to the UI thread with AccountCommonUtils.runOnUiThread. They then
 * show a view paired with a callback object that receives this instance and the SdkOptions:
 * LoginTypeCallback, BindFailCallback, UserCenterCallback, LogoutCallback, OffsiteLoginCallback or
 * an inline RefreshCallback. Those callbacks call back into the package-private methods here, and
 * into LoginProcessor for login, logout and logoff. Results return through a boolean callback set
 * on the SdkOptions before each request.
 */
package app.login;

import account.login.LoginView;

import app.callback.CallbackUtils;
import app.callback.DismissCallback;
import app.callback.RefreshCallback;
import app.callback.SdkOptions;
import app.login2.AccountProcessor;
import app.login2.LoginProcessor;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.utils.AccountCommonUtils;
import com.common.account.utils.LoginEventTracker;
import com.common.account.utils.LoginFormat;
import com.common.account.view.LoginViewManager;
import com.common.account.view.LoginViewUi;

import com.common.common.StringDecoder;

public class LoginViewProviderImpl implements LoginViewUi {

    /**
     * Both fields are package-visible because the callback classes in this package reach them
     * through their owner reference.
     */
    final LoginViewManager viewManager = LoginViewManager.getInstance();

    final LoginProcessor loginDataStore = LoginProcessor.getInstance();

    /**
     * Closes the given tags on the UI thread; closeLoginView, hideLoading and showLoginPanel
     * differ only in which three tags they pass.
     */
    private void hideLoadingTags(String... tags) {
        AccountCommonUtils.runOnUiThread(() -> dismissTags(tags));
    }

    private void showOffsiteLogin(SdkOptions dataDTO) {
        viewManager.showViewWithCallback("login_offsite_tag", "", new OffsiteLoginCallback(this, dataDTO));
    }

    private void showLogoutDialog(SdkOptions dataDTO) {
        viewManager.showViewWithCallback("login_out_tag", "", new LogoutCallback(this, dataDTO));
    }

    private void dismissTags(String[] tags) {
        viewManager.finishViews(tags);
    }

    private void toggleLoadingLogin(boolean show) {
        if (show) {
            // Showing opens only the loading view, with no callback, while hiding also closes the
            // status view.
            viewManager.showViewWithCallback("loading_login_tag", "", null);
        } else {
            viewManager.finishViews("loading_login_tag", "login_status_tag");
        }
    }

    final void showExitDialog(SdkOptions dataDTO) {
        log(" 显示退出弹框");
        AccountCommonUtils.runOnUiThread(() -> showLogoutDialog(dataDTO));
    }

    private void refreshUserCenter(boolean z) {
        // Refreshes the security view only on a true result; a false result leaves it as is.
        if (z) {
            log(" 更新用户中心数据");
            viewManager.refreshViews("user_security_tag");
        }
    }

    /**
     * Opens the email view with text "0", gives the adapter registered for the email type the
     * options, then attaches that adapter to the view; showPhoneLogin follows the same steps for
     * phone.
     */
    final void showEmailLogin(SdkOptions dataDTO) {
        log(" 显示邮箱登录页面");
        LoginView viewUI = viewManager.showViewWithText("email_login_tag", "0");

        AbstractLoginAdapter adapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.EMAIL.getLoginType());
        adapter.setGameCallback(dataDTO);

        viewUI.setLoginAdapter(adapter);
    }

    private void showLoginStatus(String state, DismissCallback dismissCallback) {
        viewManager.showViewWithCallback("login_status_tag", state, dismissCallback);
    }

    private void showBindExistAccountDialog(SdkOptions dataDTO) {
        viewManager.showViewWithCallback("bind_fail_exist_account", "", new BindFailCallback(this, dataDTO));
    }

    private void showUserCenterDialog(SdkOptions dataDTO) {
        // Installing refreshUserCenter before opening the view makes later boolean results in this
        // flow refresh the security view.
        dataDTO.setCallback(this::refreshUserCenter);
        viewManager.showViewWithCallback("user_security_tag", "", new UserCenterCallback(this, dataDTO));
    }

    final void log(String log) {
        AccountCommonUtils.log("LoginViewProviderImpl" + log);
    }

    private void showLoadingMain(boolean z) {
        // A true flag closes both the main and login loading views; false does nothing.
        if (z) {
            viewManager.finishViews("loading_main_tag", "loading_login_tag");
        }
    }

    private void showMainLogin(SdkOptions dataDTO) {
        // Auto login is switched on and showLoadingMain becomes the options callback before the
        // main view opens with a LoginTypeCallback, so a true result later closes both loading
        // views.
        dataDTO.withAutoLogin(true);
        dataDTO.setCallback(this::showLoadingMain);

        viewManager.showViewWithCallback("loading_main_tag", null, new LoginTypeCallback(this, dataDTO));

        log("");
        LoginEventTracker.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void hideLoadingOnCancel(boolean z) {
        // Hides the loading view whatever the flag says.
        showLoading(false);
    }

    final void showCancellationDialog(SdkOptions dataDTO) {
        log(" 显示注销页面");
        // This callback holds only until the user confirms, when onRefresh replaces it with
        // onCancelResult.
        dataDTO.setCallback(this::hideLoadingOnCancel);
        viewManager.showViewWithCallback("Cancellation_out_tag", "", new RefreshCallback() {

            @Override
            public void onDisMiss() {
                log(" 用户取消注销");
                viewManager.finishViews("Cancellation_out_tag");
                // Returns to the user center, which reopens only if AccountProcessor still reports
                // login status 1.
                showUserCenter(dataDTO);
            }

            @Override
            public void onRefresh() {
                log(" 用户确认注销");
                showLoading(true);
                dataDTO.setCallback(this::onCancelResult);
                loginDataStore.logoff(dataDTO);
            }

            private void onCancelResult(boolean z2) {
                showLoading(false);
                // On success, closes the check, cancellation and security views and shows the
                // success view; on failure, only the loading view is hidden.
                if (z2) {
                    viewManager.finishViews("Cancellation_Check_tag", "Cancellation_out_tag", "user_security_tag");
                    viewManager.showView("cancellation_success_tag");
                }
            }

            @Override
            public void onNoUiMiss() {
                CallbackUtils.dismiss(this);
            }
        });
    }

    final void showPhoneLogin(SdkOptions dataDTO) {
        log(" 显示手机号登录页面");
        LoginView viewUI = viewManager.showViewWithText("phone_login_tag", "0");
        AbstractLoginAdapter adapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.PHONE.getLoginType());
        adapter.setGameCallback(dataDTO);

        viewUI.setLoginAdapter(adapter);
    }


    // ---------------------------------------------------- 对外接口 ---------------------------------------------------

    @Override
    public void closeLoginView() {
        hideLoadingTags("loading_main_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void showAccountExists(SdkOptions dataDTO) {
        log(" 显示绑定账号已存在弹框");
        // The security view is closed at once on the calling thread, before the dialog is queued
        // for the UI thread.
        viewManager.finishViews("user_security_tag");
        AccountCommonUtils.runOnUiThread(() -> showBindExistAccountDialog(dataDTO));
    }

    @Override
    public void hideLoading() {
        hideLoadingTags("email_login_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void showUserCenter(SdkOptions dataDTO) {
        // Login status 1 is the only value that opens the user center; any other status just logs.
        if (AccountProcessor.getInstance().getLoginStatus() == 1) {
            AccountCommonUtils.runOnUiThread(() -> showUserCenterDialog(dataDTO));
        } else {
            log(" 显示用户中心，用户未登录！");
        }
    }

    @Override
    public void showOfflineDialog(SdkOptions dataDTO) {
        log(" 显示Token过期弹框");
        AccountCommonUtils.runOnUiThread(() -> showOffsiteLogin(dataDTO));
    }

    @Override
    public void showLoginPanel() {
        hideLoadingTags("phone_login_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void showLoading(boolean show) {
        AccountCommonUtils.runOnUiThread(() -> toggleLoadingLogin(show));
    }

    @Override
    public void showLoginState(String state, DismissCallback dismissCallback) {
        AccountCommonUtils.runOnUiThread(() -> showLoginStatus(state, dismissCallback));
    }

    @Override
    public void showLoginChoice(SdkOptions dataDTO) {
        AccountCommonUtils.runOnUiThread(() -> showMainLogin(dataDTO));
    }
}
