/*
 * A single shared listener passes game-data upload and download results to GameDataHandler, tagged
 * with the key they belong to. onWarning and onError call reportStatus with 0 and 1. onResult
 * calls reportResult with 1 and the value, and onSuccess calls reportResult with 0 and an empty
 * value. Each call is logged first.
 */
package gamelogin2;

import app.callback.MessageListener;

import com.common.account.utils.AccountCommonUtils;
import com.common.game.GameDataHandler;

/**
 * Description: 游戏数据回调
 */
public class GameDocCallback implements MessageListener {

    /**
     * The holder class creates the instance only when getInstance first touches it, and JVM class
     * initialization keeps that creation to a single instance.
     */
    private static class GameDocHolder {
        private static final GameDocCallback instance = new GameDocCallback();
    }

    private GameDocCallback() {

    }

    public static GameDocCallback getInstance() {
        return GameDocHolder.instance;
    }


    @Override
    public void onWarning(String key) {
        logCallback("回调游戏： 上传用户数据失败 key:" + key);
        GameDataHandler.reportStatus(0, key);
    }

    @Override
    public void onResult(String key, String value) {
        logCallback("回调游戏： 下载用户数据成功 key:" + key);
        GameDataHandler.reportResult(1, key, value);
    }

    @Override
    public void onError(String key) {
        logCallback("回调游戏： 上传用户数据成功 key:" + key);
        GameDataHandler.reportStatus(1, key);
    }

    @Override
    public void onSuccess(String key) {
        logCallback("回调游戏： 下载用户数据失败 key:" + key);
        GameDataHandler.reportResult(0, key, "");
    }

    protected void logCallback(String message) {
        AccountCommonUtils.log("V1GameDocCallback ---" + message);
    }
}
