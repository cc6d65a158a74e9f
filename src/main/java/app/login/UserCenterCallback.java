/*
 * Maps the user center's actions back onto LoginViewProviderImpl. Confirm reopens the login choice
 * with the options set to silent. Cancel opens the logout dialog, retry opens the account
 * cancellation dialog, and closing the center calls start on the options.
 */
package app.login;

import app.callback.CallbackUtils;
import app.callback.ExtendedDismissCallback;
import app.callback.SdkOptions;

class UserCenterCallback implements ExtendedDismissCallback {

    final LoginViewProviderImpl owner;

    final SdkOptions options;


    UserCenterCallback(LoginViewProviderImpl owner, SdkOptions options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onConfirm() {
        options.withSilent(true);
        owner.showLoginChoice(options);
    }

    @Override
    public void onCancel() {
        owner.log(" 点击退出登录");
        owner.showExitDialog(options);
    }

    @Override
    public void onRetry() {
        owner.log(" 点击注销页面");
        owner.showCancellationDialog(options);
    }

    @Override
    public void onDisMiss() {
        owner.log(" 关闭用户中心");
        options.start();
    }

    @Override
    public void onNoUiMiss() {
        CallbackUtils.dismiss(this);
    }
}
