/*
 * Drives login through adapters looked up by login type in LoginAdapterManager, running each login
 * on the activity via AccountCommonUtils. Two guards limit repeats: loggingIn drops new logins
 * until the adapter's done callback or onOffline clears it, and canLoginNow throttles the
 * login-choice UI to once per second. When AccountProcessor already holds a token,
 * loginWithCredentials and showLoginPage switch to the ATM login type and pass the token as the
 * password. currentAdapter, the last adapter that started a login, receives activity results and
 * is used for offline handling and cancellation; logout and logoff go to LoginNetUtils and clear
 * local data only on success.
 */
package app.login2;

import android.content.Intent;
import android.text.TextUtils;

import app.callback.LoginResultHandler;
import app.callback.SdkOptions;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountCommonUtils;
import com.common.account.utils.LoginEventTracker;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;
import com.common.account.view.LoginViewHelper;
import com.common.common.StringDecoder;

public class LoginProcessor {

    /**
     * Set only when a login is dispatched; requestVerifyCode does not change it.
     */
    private AbstractLoginAdapter currentAdapter;
    /**
     * While true, every further login request is dropped with only a log line and no callback.
     */
    private boolean loggingIn = false;
    /**
     * Epoch millis of the last accepted canLoginNow call; 0 lets the first call pass.
     */
    private long lastLoginTime = 0;
    private final AccountProcessor accountProcessor;

    private LoginProcessor() {
        accountProcessor = AccountProcessor.getInstance();
    }

    private static class Holder {
        private static final LoginProcessor INSTANCE = new LoginProcessor();
    }

    public static LoginProcessor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 执行登录
     */
    private static void performLogin(AbstractLoginAdapter adapter, String loginType, String workExtend) {
        // Arguments reach adapter.login in the order received.
        adapter.login(loginType, workExtend);
    }

    private void resetLoggingIn(boolean b) {
        // Clears the flag whatever value the adapter reports.
        loggingIn = false;
    }

    /**
     * 打印日志
     */
    private void log(String msg) {
        AccountCommonUtils.log("LoginProcessor ---" + msg);
    }

    /**
     * Only this UI path is throttled; direct logins through login() are not.
     */
    private void loginIfAllowed(SdkOptions callback) {
        if (canLoginNow()) {
            LoginViewHelper.showLoginChoice(callback);
        }
    }

    /**
     * @return 是否能进行登录，避免被短时间内多次点击导致重复登录处理
     */
    private boolean canLoginNow() {
        // Example: last accepted at 5000, call at 5600 gives 600, which is refused without moving
        // lastLoginTime; a call at 6000 gives 1000 and is accepted.
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return false;
        }
        lastLoginTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 根据登录类型获取对应的登录 adapter 来进行登录操作
     */
    private void login(String loginType, String openId, String unionPassword, SdkOptions callback) {
        if (loggingIn) {
            log("正在登录中，本次登录请求取消");
        } else {
            AbstractLoginAdapter adapter = getAdapter2(loginType);
            log("" + loginType + " login adapter:" + adapter);
            if (adapter != null) {
                // Set before dispatch so repeated requests are refused while the adapter works; it
                // stays set until the done callback or onOffline.
                loggingIn = true;
                currentAdapter = adapter;
                adapter.setGameCallback(callback);
                adapter.setLoginDoneCallback(b -> resetLoggingIn(b));
                // openId and unionPassword become performLogin's second and third arguments, and
                // the login runs on the activity.
                AccountCommonUtils.runOnActivity(() -> performLogin(adapter, openId, unionPassword));
            } else {
                log("不支持的登录类型：" + loginType);
            }
        }
    }

    private AbstractLoginAdapter getAdapter2(String loginType) {
        return LoginAdapterManager.getInstance().getAdapter(loginType);
    }

    /**
     * 显示登录选择界面
     *
     * @param callback 回调
     */
    public void showLoginUi(SdkOptions callback) {
        loginIfAllowed(callback);
    }

    /**
     * 以指定登录方式登录，已有 token 时使用 token 登录
     *
     * @param openId   登录方式
     * @param callback 回调
     */
    public void loginWithOpenId(String openId, SdkOptions callback) {
        // The openId argument is passed on as the login type, with empty account and password.
        loginWithCredentials(openId, "", "", callback);
    }

    /**
     * 离线处理：清除登录数据并提示
     */
    public void onOffline() {
        // The flag and local account data are cleared even when no adapter exists.
        loggingIn = false;
        accountProcessor.logout();
        if (currentAdapter == null) {
            log(" 登录adapter不存在, 不处理离线问题失败");
            return;
        }
        // The adapter's game callback is reset before it is handed to the offline dialog.
        currentAdapter.getGameCallback().reset();
        LoginViewHelper.showTokenOfflineDialog(currentAdapter.getGameCallback());
        LoginEventTracker.reportEvent(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 使用登录方式和账号信息登录，已有 token 时使用 token 登录
     *
     * @param loginType     登录方式
     * @param openId        账号
     * @param unionPassword 密码或者 token
     * @param callback      回调
     */
    public void loginWithCredentials(String loginType, String openId, String unionPassword, SdkOptions callback) {
        // The password is masked in the log; callback must be non-null because isReady is called
        // here.
        log("" + loginType + " openId:" + openId + " unionPassword:" + (TextUtils.isEmpty(unionPassword) ? "" : "***") + " needUI:" + callback.isReady());
        String token = accountProcessor.getToken();
        // Example: with a stored token "t", a call for any loginType logs in with the ATM type and
        // "t" as password, ignoring the requested type.
        if (TextUtils.isEmpty(token)) {
            login(loginType, openId, unionPassword, callback);
        } else {
            login(LoginFormat.ATM.getLoginType(), openId, token, callback);
        }
    }

    /**
     * 调用有UI登录主页面
     *
     * @param callback 回调
     */
    public void showLoginPage(SdkOptions callback) {
        log("调用有UI登录主页面");
        String token = accountProcessor.getToken();
        // Without a token this goes through the one-second UI throttle; with one, the ATM login
        // skips the throttle but still respects loggingIn.
        if (TextUtils.isEmpty(token)) {
            loginIfAllowed(callback);
        } else {
            login(LoginFormat.ATM.getLoginType(), "", token, callback);
        }
    }

    /**
     * 根据登录类型进行登录
     *
     * @param loginType 登录方式
     * @param callback  回调
     */
    public void loginByType(String loginType, SdkOptions callback) {
        loginWith(loginType, "", "", callback);
    }

    /**
     * 登录结果反馈
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results that arrive before any login was dispatched are dropped.
            if (currentAdapter != null) {
            currentAdapter.doActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 账户注销
     *
     * @param callback 回调
     */
    public void logoff(SdkOptions callback) {
        log(" 发起注销请求");
        // Only onSuccess clears local data, setting timeout 1 and flag true; offLine and onFail
        // set timeout 0 and flag false, and onFail also shows a toast.
        LoginNetUtils.getInstance().cancelUserProp(new LoginResultHandler() {
                                                       @Override
                                                       public void offLine() {
                                                           log("");
                                                           callback.setTimeout(0);
                                                           callback.setFlag(false);
                                                       }

                                                       @Override
                                                       public void onFail(String msg, String errorCode) {
                                                           log("" + errorCode + " msg : " + msg);
                                                           callback.setTimeout(0);
                                                           callback.setFlag(false);
                                                           AccountCommonUtils.getInstance().showToastOnUi(AccountCommonUtils.getInstance().getStringResource(""));
                                                       }

                                                       @Override
                                                       public void onSuccess(LoginResultBean result) {
                                                           log(" 注销请求成功");
                                                           accountProcessor.logout();
                                                           callback.setTimeout(1);
                                                           callback.setFlag(true);
                                                       }
                                                   }
        );
    }



    /**
     * 请求手机验证码
     *
     * @param loginType 登录方式
     * @param phone     手机号
     * @param callback  回调
     */
    public void requestVerifyCode(String loginType, String phone, SdkOptions callback) {
        // Sets the game callback on the adapter but not loggingIn or currentAdapter.
        AbstractLoginAdapter adapter = getAdapter2(loginType);
        if (adapter != null) {
            adapter.setGameCallback(callback);
            adapter.getVerifyCode(phone);
        } else {
            log("不支持的登录类型：" + loginType);
        }
    }

    /**
     * 通过登录方式来进行登录操作
     *
     * @param loginType
     * @param openId
     * @param unionPassword
     * @param callback
     */
    public void loginWith(String loginType, String openId, String unionPassword, SdkOptions callback) {
        login(loginType, openId, unionPassword, callback);
    }

    /**
     * 账户登出
     *
     * @param callback 回调
     */
    public void logout(SdkOptions callback) {
        log(" 发起登出请求");
        // Local data is cleared only in onSuccess, which also sets flag true and calls stop;
        // offLine and onFail set flag false, and onFail shows a toast.
        LoginNetUtils.getInstance().logout(new LoginResultHandler() {
                                               @Override
                                               public void offLine() {
                                                   log("");
                                                   callback.setFlag(false);
                                               }

                                               @Override
                                               public void onFail(String msg, String errorCode) {
                                                   log("");
                                                   callback.setFlag(false);
                                                   AccountCommonUtils.getInstance().showToastOnUi(AccountCommonUtils.getInstance().getStringResource(""));
                                                   LoginEventTracker.reportEvent(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}));
                                               }

                                               @Override
                                               public void onSuccess(LoginResultBean result) {
                                                   log("");
                                                   accountProcessor.logout();
                                                   callback.setFlag(true);
                                                   callback.stop();
                                                   LoginEventTracker.reportEvent(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}));
                                               }
                                           }
        );
    }

    public void cancelLogin() {
        if (currentAdapter == null) {
            log(" 登录adapter不存在，直接登录取消");
            return;
        }
        // Passes the current adapter's loginServerResultTip to relogin.
        LoginNetUtils.getInstance().relogin(currentAdapter.loginServerResultTip);
    }
}
