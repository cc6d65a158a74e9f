/*
 * Receives server request outcomes: JSON success, failure details, or an offline user notice.
 */
package app.callback;

import org.json.JSONObject;

public interface ServerCallback {

    void serverSuccess(JSONObject tx, String key);

    void serverFail(String what, String tx, String key);

    void userOffLine(String tx);
}
