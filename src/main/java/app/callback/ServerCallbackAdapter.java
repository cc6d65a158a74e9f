/*
 * Reduces server responses to one looked-up value or one error string; subclasses supply only
 * onKeyValue and onErrorMessage.
 */
package app.callback;

import org.json.JSONObject;

/**
 * 服务器回调适配器。
 * 将 kvmap 中对应键的值回调给 onKeyValue，失败与离线回调给 onErrorMessage。
 */
public abstract class ServerCallbackAdapter implements ServerCallback {

    @Override
    public void serverSuccess(JSONObject tx, String key) {
        JSONObject kvmap = tx.optJSONObject("kvmap");
        if (kvmap != null) {
            // optString yields "" when key is absent, so a missing key and a missing kvmap look
            // the same to onKeyValue.
            onKeyValue(key, kvmap.optString(key));
        } else {
            onKeyValue(key, "");
        }
    }

    @Override
    public void serverFail(String what, String text, String key) {
        onErrorMessage(key);
    }

    @Override
    public void userOffLine(String tx) {
        onErrorMessage(tx);
    }

    public abstract void onErrorMessage(String message);

    public abstract void onKeyValue(String key, String value);
}
