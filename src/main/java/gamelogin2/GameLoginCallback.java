/*
 * Receives login outcomes from the SDK and passes them to GameDataHandler.reportLoginResult. A
 * failure sends 0 with the message, a cancel sends the given mode, and release sends 1 with the
 * user-info JSON or 0 if that JSON is empty. Option setters and queries are handled by
 * OptionsHelper. reset reports a logout, and whether it is the retry variant depends on the flag
 * set through withAutoLogin.
 */
package gamelogin2;

import android.text.TextUtils;

import app.callback.BoolCallback;
import app.callback.OptionsHelper;
import app.callback.SdkOptions;

import com.common.account.utils.AccountCommonUtils;
import com.common.game.GameDataHandler;

/**
 * Description: 调用游戏的登录结果回调
 */
public class GameLoginCallback implements SdkOptions {

    /**
     * Set only by withAutoLogin and returned by isReady. When true, reset asks for a logout retry
     * instead of a plain logout.
     */
    private boolean logoutOnDisconnect;

    @Override
    public void setCallback(BoolCallback callback) {
        OptionsHelper.bindCallback(this, callback);
    }

    @Override
    public void setAccount(String code, String msg) {
        logMessage("通知游戏登录失败, code:" + code + " msg:" + msg);
        notifyResult(0, msg);
    }

    @Override
    public void setMode(int mode) {
        logMessage("通知游戏取消登录");
        // The mode value is passed on as the result code, with a fixed "cancel login" message.
        notifyResult(mode, "取消登录");
    }

    @Override
    public boolean isEnabled() {
        return OptionsHelper.isActive(this);
    }

    @Override
    public void setTimeout(int time) {
        OptionsHelper.setLimit(this, time);
    }

    @Override
    public GameLoginCallback withAutoLogin(boolean autoLogin) {
        this.logoutOnDisconnect = autoLogin;
        return this;
    }

    protected void logMessage(String message) {
        AccountCommonUtils.log("V1GameCallBack ---" + message);
    }

    @Override
    public void reset() {
        logMessage("通知游戏登录失败掉线");
        if (logoutOnDisconnect) {
            GameDataHandler.notifyLogoutRetry();
        } else {
            GameDataHandler.notifyLogout();
        }
    }

    @Override
    public void setFlag(boolean flag) {
        OptionsHelper.setEnabled(this, flag);
    }

    @Override
    public void start() {
        OptionsHelper.applyOptions(this);

    }

    @Override
    public void stop() {
        OptionsHelper.resetOptions(this);
    }

    @Override
    public boolean isReady() {
        return logoutOnDisconnect;
    }

    @Override
    public SdkOptions withSilent(boolean silent) {
        return OptionsHelper.withEnabled(this, silent);
    }

    @Override
    public void release() {
        // Builds the user info when release is called, so it reflects the account state at that
        // moment.
        String userInfoJson = GameLoginManager.getInstance().getUserInfoJson();
        if (!TextUtils.isEmpty(userInfoJson)) {
            logMessage("通知游戏登录成功:" + userInfoJson);
            notifyResult(1, userInfoJson);
        } else {
            logMessage("通知游戏登录失败:userInfo = null");
            notifyResult(0, "userInfo is null");
        }
    }

    private void notifyResult(int result, String message) {
        GameDataHandler.reportLoginResult(result, message);
    }
}
