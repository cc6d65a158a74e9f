/*
 * Routes the login method picked on the main login view. Phone and email types open their own
 * input pages through the owning LoginViewProviderImpl, and every other type string goes straight
 * to LoginProcessor.loginByType with the shared options. On dismissal it closes the main loading
 * view, reports a tracking event and sets the options mode to -1.
 */
package app.login;

import android.content.Context;

import app.callback.CallbackUtils;
import app.callback.ContextCallback;
import app.callback.SdkOptions;
import app.login2.LoginProcessor;

import com.common.account.utils.LoginEventTracker;
import com.common.account.utils.LoginFormat;

import com.common.common.StringDecoder;

class LoginTypeCallback implements ContextCallback {

    final LoginViewProviderImpl owner;

    final SdkOptions options;


    LoginTypeCallback(LoginViewProviderImpl owner, SdkOptions options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onPrepare(Context context, String str) {
        owner.log("" + str);
        if (LoginFormat.PHONE.getLoginType().equals(str)) {
            owner.showPhoneLogin(options);
        } else if (LoginFormat.EMAIL.getLoginType().equals(str)) {
            owner.showEmailLogin(options);
        } else {
            // Any other string, including null, lands here, because equals is called on the
            // constant's side and returns false for null.
            LoginProcessor.getInstance().loginByType(str, options);
        }
    }

    @Override
    public void onDisMiss() {
        owner.log("");
        owner.viewManager.finishViews("loading_main_tag");
        LoginEventTracker.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        options.setMode(-1);
    }

    @Override
    public void onNoUiMiss() {
        CallbackUtils.dismiss(this);
    }
}
