/*
 * Turns ServerCallback events into login results: success JSON is parsed by Gson into a
 * LoginResultBean for onSuccess; a parse exception becomes onFail with code "1000", server
 * failures pass what and tx to onFail with key dropped, and offline notices call offLine.
 */
package app.callback;

import com.common.account.bean.LoginResultBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 登录结果处理器
 */
public abstract class   LoginResultHandler implements ServerCallback {
    @Override
    public void serverSuccess(JSONObject tx, String key) {
        try {
            LoginResultBean result = new Gson().fromJson(tx.toString(), LoginResultBean.class);
            onSuccess(result);
        } catch (Exception e) {
            onFail("json Exception", "1000");
        }
    }


    @Override
    public void serverFail(String what, String tx, String key) {
        onFail(what, tx);
    }

    @Override
    public void userOffLine(String tx) {
        offLine();
    }

    public abstract void onSuccess(LoginResultBean bean);

    public abstract void onFail(String what, String tx);

    public abstract void offLine();
}
