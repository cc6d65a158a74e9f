/*
 * Handles the logout confirmation dialog opened by showExitDialog. Cancelling returns to the user
 * center. Confirming shows loading, installs onLogoutResult as the options callback, and then asks
 * LoginProcessor to log out, so the result arrives there.
 */
package app.login;

import app.callback.CallbackUtils;
import app.callback.RefreshCallback;
import app.callback.SdkOptions;

class LogoutCallback implements RefreshCallback {

    final LoginViewProviderImpl owner;

    final SdkOptions options;


    LogoutCallback(LoginViewProviderImpl owner, SdkOptions options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onDisMiss() {
        owner.log("onCancel");
        owner.showUserCenter(options);
    }

    @Override
    public void onRefresh() {
        owner.log("onConfirm");
        owner.showLoading(true);
        options.setCallback(this::onLogoutResult);
        owner.loginDataStore.logout(options);
    }

    private void onLogoutResult(boolean z) {
        // Loading is hidden either way; the logout and security views close only on a true result.
        owner.showLoading(false);
        if (z) {
            owner.viewManager.finishViews("login_out_tag", "user_security_tag");
        }
    }

    @Override
    public void onNoUiMiss() {
        CallbackUtils.dismiss(this);
    }
}
