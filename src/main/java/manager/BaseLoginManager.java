package manager;

import android.content.Intent;

import app.callback.SdkOptions;
import app.login2.AccountProcessor;
import app.login2.LoginProcessor;

import com.common.account.utils.AccountCommonUtils;
import com.common.account.view.LoginViewHelper;

/**
 * Base of the game's login APIs: {@link #loginHandler} turns their calls into
 * {@link LoginProcessor} calls.
 */
public abstract class BaseLoginManager {

    protected final LoginHandler loginHandler = new LoginHandler();

    protected void log(String msg) {
        AccountCommonUtils.log(getClass().getSimpleName() + " ---" + msg);
    }

    /** The game's login calls, each answered through its callback. */
    public static class LoginHandler {

        private final LoginProcessor processor = LoginProcessor.getInstance();

        /** Logs in with that type, or with the stored token when there is one. */
        public void loginNoUi(String loginType, SdkOptions callback) {
            processor.loginWithOpenId(loginType, callback);
        }

        public void loginWithOpenId(String loginType, String openId, String unionPassword, SdkOptions callback) {
            processor.loginWithCredentials(loginType, openId, unionPassword, callback);
        }

        public void loginWithCredentials(String loginType, String openId, SdkOptions callback) {
            processor.loginWithCredentials(loginType, openId, "", callback);
        }

        public void logout(SdkOptions callback) {
            processor.logout(callback);
        }

        /** Logout with the loading view shown until the server answers. */
        public void logoutWithUi(SdkOptions callback) {
            LoginViewHelper.showLoading(callback.isReady(), true);
            callback.setCallback(done -> LoginViewHelper.hideLoading());
            processor.logout(callback);
        }

        /** The login choice view. */
        public void openLoginUi(SdkOptions callback) {
            processor.showLoginUi(callback);
        }

        /** Login with the stored token, else the login choice view. */
        public void openAccountLogin(SdkOptions callback) {
            processor.showLoginPage(callback);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            processor.onActivityResult(requestCode, resultCode, data);
        }

        public void loginByType(String loginType, SdkOptions callback) {
            processor.loginByType(loginType, callback);
        }

        public void autoLogin(SdkOptions callback) {
            processor.showLoginPage(callback);
        }

        public void login(SdkOptions callback) {
            processor.showLoginUi(callback);
        }

        /** Leaves the current account and logs in with that type. */
        public void switchLoginByType(String loginType, SdkOptions callback) {
            AccountProcessor.getInstance().logout();
            processor.loginByType(loginType, callback);
        }
    }
}
