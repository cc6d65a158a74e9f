/*
 * Reacts to the dialog shown by showBindExistAccountDialog. Accepting shows the loading view and
 * cancels the current login through LoginProcessor. Rejecting reopens the login choice with the
 * options set to silent, and dismissing reopens it with the options unchanged; onNoUiMiss defers
 * to CallbackUtils.dismiss.
 */
package app.login;

import app.callback.ActionCallback;
import app.callback.CallbackUtils;
import app.callback.SdkOptions;

class BindFailCallback implements ActionCallback {

    final LoginViewProviderImpl owner;
    final SdkOptions options;


    BindFailCallback(LoginViewProviderImpl owner, SdkOptions options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onAccept() {
        owner.showLoading(true);
        owner.loginDataStore.cancelLogin();
    }

    @Override
    public void onReject() {
        options.withSilent(true);
        owner.showLoginChoice(options);
    }

    @Override
    public void onDisMiss() {
        owner.showLoginChoice(options);
    }

    @Override
    public void onNoUiMiss() {
        CallbackUtils.dismiss(this);
    }
}
