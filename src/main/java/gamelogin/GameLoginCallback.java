/*
 * Turns SDK login events into game notifications through GameDataHandler. The uiMode flag comes
 * from the constructor or withAutoLogin and is read back by isReady; it picks the UI or non-UI
 * variant of each notification. withSilent sets the visitor flag that isEnabled returns, and
 * BoolCallbacks queued by setCallback wait until setFlag delivers one value to them.
 */
package gamelogin;

import com.common.account.utils.AccountCommonUtils;
import com.common.game.GameDataHandler;

import java.util.LinkedList;

import app.callback.BoolCallback;
import app.callback.SdkOptions;

public class GameLoginCallback implements SdkOptions {

    private boolean visitor;
    private boolean uiMode;

    /**
     * Callbacks are added at the front, so setFlag runs them newest first and then clears the
     * list. A later setFlag reaches only callbacks queued since the last one.
     */
    private final LinkedList<BoolCallback> callbacks = new LinkedList<>();

    public GameLoginCallback(boolean uiMode) {
        this.uiMode = uiMode;
    }

    @Override
    public void setCallback(BoolCallback callback) {
        callbacks.addFirst(callback);
    }

    @Override
    public void stop() {
        log("通知游戏退出登录");
        if (uiMode) {
            GameDataHandler.notifyLogoutWithUi();
        } else {
            GameDataHandler.notifyLogout();
        }
    }

    @Override
    public void start() {
        GameDataHandler.notifyStart();
    }

    @Override
    public void setTimeout(int type) {
        log(""+type);

        // Only type 1 becomes a login timeout notification; other types are only logged.
        if (type == 1){
            GameDataHandler.notifyLoginTimeout();
        }
    }

    @Override
    public void reset() {
        log("");
        if (uiMode) {
            GameDataHandler.notifyResetWithUi();
        } else {
            GameDataHandler.notifyReset();
        }
    }

    @Override
    public boolean isReady() {
        return uiMode;
    }

    @Override
    public GameLoginCallback withAutoLogin(boolean ls) {
        uiMode = ls;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return visitor;
    }

    @Override
    public GameLoginCallback withSilent(boolean ls) {
        visitor = ls;
        return this;
    }

    @Override
    public void setFlag(boolean ok) {
        for (BoolCallback callback : callbacks) {
            callback.onToggle(ok);
        }
        callbacks.clear();
    }

    @Override
    public void setAccount(String key, String bean) {
        log("" + key + " msg:" + bean);
        if (uiMode) {
            GameDataHandler.notifyLoginFailedWithUi(2, key);
        } else {
            // Non-UI failures use type "2" unless the key is "-2" or "-3", in which case the key
            // is sent as both type and key. For example, key "-3" gives ("-3", "-3") and key "5"
            // gives ("2", "5"); UI mode sends 2 with any key.
            String type = String.valueOf(2);
            if ("-2".equals(key) || "-3".equals(key)) {
                type = key;
            }
            GameDataHandler.notifyLoginFailed(type, key);
        }
    }

    @Override
    public void setMode(int mode) {
        log("");
        // State 0 is sent whatever mode is passed in, while release sends state 1 for a successful
        // login.
        if (uiMode) {
            GameDataHandler.notifyLoginStateWithUi(0);
        } else {
            GameDataHandler.notifyLoginState(String.valueOf(0));
        }
    }

    @Override
    public void release() {
        log("通知游戏登录成功");
        if (uiMode) {
            GameDataHandler.notifyLoginStateWithUi(1);
        } else {
            GameDataHandler.notifyLoginState(String.valueOf(1));
        }

    }


    protected void log(String s) {
        AccountCommonUtils.log("V3GameCallback ---" + s);
    }
}
