/*
 * Entry point for the game's login and cloud-data calls. Each login request creates a new
 * GameLoginCallback, sets its auto-login flag, and passes it to loginHandler, so the outcome
 * reaches the game through that callback. Data downloads and uploads go to GameDocProcessor with
 * the shared GameDocCallback as listener. getUserInfoJson is what GameLoginCallback.release
 * reports on success.
 */
package gamelogin2;

import android.text.TextUtils;

import app.login2.AccountProcessor;
import app.login2.GameDocProcessor;

import app.callback.SdkOptions;

import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginLaunchAtomicUtil;
import com.common.common.UserApp;

import manager.BaseLoginManager;

public class GameLoginManager extends BaseLoginManager {

    private GameLoginManager() {

    }

    public static GameLoginManager getInstance() {
        return GameLoginHolder.instance;
    }

    /**
     * 登录
     */
    public void handleLoginRequest(int specify, String eventId) {
        // An eventId of "0" takes priority over specify and always starts the TU login type with
        // the auto-login flag off. Otherwise specify 1 means auto login, 0 means normal login, and
        // any other value is treated as a specific provider.
        String name;
        SdkOptions callback = new GameLoginCallback();
        if (TextUtils.equals("0", eventId)) {
            // GameLoginCallback.withAutoLogin changes the callback itself, so its return value can
            // be ignored here.
            callback.withAutoLogin(false);
            name = LoginFormat.TU.getLoginType();
            loginHandler.loginByType(name, callback);
            return;
        }

        //自动登录
        if (specify == 1) {
            callback.withAutoLogin(true);
            loginHandler.autoLogin(callback);
        } else if (specify == 0) { //普通登录
            callback.withAutoLogin(true);
            loginHandler.login(callback);
        } else {
            callback.withAutoLogin(false);
            startLoginBySpecify(specify, callback);
        }
    }

    /**
     * Maps provider codes to login types: 107 to FB, 108 to GOOGLE and 111 to GOOGLE_GAME_SERVICE.
     * Any other code reports failure through setAccount, which sends result 0 to the game.
     */
    private void startLoginBySpecify(int specify, SdkOptions callback) {
        log("调用指定登录 specify = " + specify);
        String loginType = "";
        switch (specify) {
            case 107:
                loginType = LoginFormat.FB.getLoginType();
                break;
            case 108:
                loginType = LoginFormat.GOOGLE.getLoginType();
                break;
            case 111:
                loginType = LoginFormat.GOOGLE_GAME_SERVICE.getLoginType();
                break;
        }
        if (TextUtils.isEmpty(loginType)) {
            log("不支持的登录类型");
            callback.setAccount("", "不支持的登录类型");
            return;
        }
        // A login status of 1 takes the switch-account path. Any other status starts a fresh login
        // of that type.
        if (AccountProcessor.getInstance().getLoginStatus() == 1) {
            loginHandler.switchLoginByType(loginType, callback);
        } else {
            loginHandler.loginByType(loginType, callback);
        }
    }

    /**
     * 下载游戏数据
     */
    public void downloadUserData(String key) {
        log("游戏调用： 下载用户数据 key:" + key);
        GameDocProcessor.getInstance().downloadGameInfo(key,
                GameDocCallback.getInstance());
    }

    /**
     * 上传游戏数据
     */
    public void uploadUserData(String key, String value) {
        log("游戏调用： 上传用户数据 key:" + key + " value:" + value);
        GameDocProcessor.getInstance().uploadGameInfo(key, value,
                GameDocCallback.getInstance());
    }

    /**
     * Serializes the current user info for the app returned by UserApp.curApp().
     */
    public String getUserInfoJson() {
        return LoginLaunchAtomicUtil.getInstance().buildUserInfo().toString(UserApp.curApp());
    }

    private static class GameLoginHolder {
        private static final GameLoginManager instance = new GameLoginManager();
    }
}
