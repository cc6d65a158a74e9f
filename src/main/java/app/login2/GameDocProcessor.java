/*
 * Uploads and downloads game documents as cloud saves through LoginNetUtils, allowed only when
 * AccountProcessor reports full login status 1. Each network callback from ServerCallbackAdapter
 * is forwarded to a method of the caller's MessageListener, and the not-logged-in paths report
 * through that same listener before returning. The class is a singleton without state of its own.
 */
package app.login2;

import app.callback.MessageListener;
import app.callback.ServerCallbackAdapter;

import com.common.account.utils.AccountCommonUtils;
import com.common.account.utils.LoginNetUtils;

public class GameDocProcessor {

    private void log(String msg) {
        AccountCommonUtils.log("GameDocProcessor ---" + msg);
    }

    private static class Holder {
        private static final GameDocProcessor INSTANCE = new GameDocProcessor();
    }

    public static GameDocProcessor getInstance() {
        return Holder.INSTANCE;
    }

    private GameDocProcessor() {
    }

    /**
     * 上传数据/云存档
     *
     * @param gameDocData 操作数据 Doc结构
     * @param docType     游戏doc类型
     * @param listener    上报回调
     */
    public void uploadGameInfo(String gameDocData, String docType, MessageListener listener) {

        /// 上传游戏信息
        log(" 上传游戏信息");
        // Status 2 (token but no in-memory login data) is refused as well; the unsent payload
        // itself is passed to onWarning.
        if (AccountProcessor.getInstance().getLoginStatus() != 1) {
            log(" 用户未登录成功,上传游戏信息失败");
            listener.onWarning(gameDocData);
            return;
        }
        // onKeyValue forwards only the key to listener.onError and drops the value; onErrorMessage
        // forwards the message to onWarning.
        LoginNetUtils.getInstance().reportUserData(gameDocData, docType, new ServerCallbackAdapter() {
            @Override
            public void onKeyValue(String key, String value) {
                listener.onError(key);
            }

            @Override
            public void onErrorMessage(String msg) {
                listener.onWarning(msg);
            }
        });

    }

    /**
     * 拉取数据/云存档
     *
     * @param docType  游戏doc类型
     * @param listener 拉取回调
     */
    public void downloadGameInfo(String docType, MessageListener listener) {
        // 拉取云存档
        log(" 下拉游戏信息 "+docType);
        // When not fully logged in, the requested docType is handed to onSuccess and no request is
        // made.
        if (AccountProcessor.getInstance().getLoginStatus() != 1) {
            log(" 用户未登录成功，信息获取失败");
            listener.onSuccess(docType);
            return;
        }
        // onKeyValue passes both key and value to onResult; onErrorMessage passes its message to
        // onSuccess.
        LoginNetUtils.getInstance().getUserData(docType, new ServerCallbackAdapter() {
            @Override
            public void onKeyValue(String key, String value) {
                listener.onResult(key, value);
            }

            @Override
            public void onErrorMessage(String msg) {
                listener.onSuccess(msg);
            }
        });
    }


}
