/*
 * Answers queries with fixed values (0, or true for isLoggedIn) without asking the game.
 * Notifications go straight to the current GameActivity on the calling thread. They use ids 84,
 * 23, 24 and 25 with orderId-style keys and are dropped when no activity is tracked.
 */
package app.sdk;

import com.common.common.act.v2.ActivityTracker;
import com.common.game.GameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubSdkCallback extends sdk.AppContext {
    @Override
    public int getLoginState() {
        return 0;
    }

    @Override
    public void release() {
        logCallback("");
        dispatchCallback("84", null);
    }

    @Override
    public void handleOpenUrl(String orderId) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("orderId", orderId);
        logCallback("startNewOrderCallback(23), orderId:" + orderId);
        dispatchCallback("23", params);
    }

    @Override
    public int getSdkVersion() {
        return 0;
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    protected void dispatchCallback(String methodId, HashMap<String, Object> data) {
        GameActivity dispatcher = (GameActivity) ActivityTracker.getInstance().getCurrentActivity();
        if (dispatcher != null) {
            dispatcher.commonCallbackByMap(methodId, data);
        }
    }

    @Override
    public void handleTimeout(int videoFlag) {
        // Sends no event of its own; it forwards to the base notifyVideoPlayResult with a fixed
        // second argument of 1.
        notifyVideoPlayResult(videoFlag, 1);
    }

    @Override
    public int getValueForCode(int type) {
        return 0;
    }

    @Override
    protected void dispatchOrderList(String methodId, List<Map<String, String>> data) {
        GameActivity dispatcher = (GameActivity) ActivityTracker.getInstance().getCurrentActivity();
        if (dispatcher != null) {
            dispatcher.commonCallbackByList(methodId, data);
        }
    }

    @Override
    public void handleMessage(String orderId, String json) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("orderId", orderId);
        // The json string is sent unchanged under its own json key.
        params.put("json", json);
        logCallback("platSucceedCallback(24), orderId:" + orderId + ",json:" + json);
        dispatchCallback("24", params);
    }

    @Override
    public int processResult(int code, String data) {
        return 0;
    }

    @Override
    public void payFailedCallback(String orderId, int status, String message) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("orderId", orderId);
        // Status -1 leaves errorCode out, and the message goes under msg rather than errorMsg.
        if (status != -1) {
            params.put("errorCode", status);
        }
        params.put("msg", message);
        logCallback("payFailedCallback(25), orderId:" + orderId + ",erroMsg:" + message);
        dispatchCallback("25", params);
    }
}
