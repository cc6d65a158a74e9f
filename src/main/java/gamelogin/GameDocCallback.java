/*
 * Forwards the outcomes of game document requests to the game. Each listener method logs its
 * message and hands it to GameDataHandler, and one shared instance is built lazily.
 */
package gamelogin;

import com.common.account.utils.AccountCommonUtils;
import com.common.game.GameDataHandler;

import app.callback.MessageListener;

public class GameDocCallback implements MessageListener {

    private GameDocCallback() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance once without explicit locking.
     */
    private static class SingletonHolder {
        private static final GameDocCallback INSTANCE = new GameDocCallback();
    }

    public static GameDocCallback getInstance() {
        return GameDocCallback.SingletonHolder.INSTANCE;
    }

    @Override
    public void onWarning(String s) {
        log("" + s);
        // Warnings and errors share notifyDocMessage, with first argument 0 for a warning and 1
        // for an error. onSuccess and onResult share notifyDocResult the same way, and success
        // sends 0 with an empty second text.
        GameDataHandler.notifyDocMessage(0, s);
    }

    @Override
    public void onResult(String s, String s1) {
        log("" + s);
        GameDataHandler.notifyDocResult(1, s, s1);
    }

    @Override
    public void onError(String s) {
        log("" + s);
        GameDataHandler.notifyDocMessage(1, s);
    }

    @Override
    public void onSuccess(String s) {
        log("" + s);
        GameDataHandler.notifyDocResult(0, s, "");
    }

    protected void log(String s) {
        AccountCommonUtils.log("V3GameDocCallback ---" + s);
    }
}
