/*
 * Handles the token-expired dialog opened by showOfflineDialog. onDone asks LoginProcessor to show
 * the login page with the same options, dismissal only logs, and onNoUiMiss defers to
 * CallbackUtils.dismiss.
 */
package app.login;

import app.callback.CallbackUtils;
import app.callback.DoneDismissCallback;
import app.callback.SdkOptions;

class OffsiteLoginCallback implements DoneDismissCallback {

    final LoginViewProviderImpl owner;
    final SdkOptions options;


    OffsiteLoginCallback(LoginViewProviderImpl owner, SdkOptions options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onDone() {
        owner.log("");
        owner.loginDataStore.showLoginPage(options);
    }

    @Override
    public void onDisMiss() {
        owner.log("");
    }

    @Override
    public void onNoUiMiss() {
        CallbackUtils.dismiss(this);
    }
}
