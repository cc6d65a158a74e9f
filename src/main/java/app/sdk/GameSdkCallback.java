/*
 * Passes SDK events into the running game by calling the current GameActivity with a numeric
 * method id and a parameter map. Methods that need an answer call commonCallbackByMap
 * synchronously and parse the returned string. One-way notifications go through dispatchCallback
 * or dispatchOrderList, which queue the call with the game view's queueEvent. Calls to id "32"
 * from three methods are told apart by type 2, 3 or 4. When no activity is tracked, queries read
 * as 0 or false and notifications are dropped.
 */
package app.sdk;

import com.common.common.act.v2.ActivityTracker;
import com.common.game.GameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSdkCallback extends sdk.AppContext {

    /**
     * Returns "" when no activity is tracked; parseIntResult turns that into 0 and
     * parseBooleanResult into false. The tracked activity must be a GameActivity, or the cast
     * throws ClassCastException.
     */
    private String callCommonWithMap(String methodId, HashMap<String, Object> params) {
        GameActivity callback = (GameActivity) ActivityTracker.getInstance().getCurrentActivity();
        return callback != null ? callback.commonCallbackByMap(methodId, params) : "";
    }

    private static void dispatchMapCallback(GameActivity dispatcher,
            String methodId, HashMap<String, Object> params) {
        dispatcher.commonCallbackByMap(methodId, params);
    }

    private static void dispatchListCallback(GameActivity dispatcher,
            String methodId, List<Map<String, String>> params) {
        dispatcher.commonCallbackByList(methodId, params);
    }

    /**
     * Anything that does not parse, including "" and null, gives 0. For example, "42" gives 42 and
     * "abc" gives 0.
     */
    private int parseIntResult(String raw) {
        int value = 0;
        try {
            value = Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Only the exact string "1" counts as true; "true", "01", "" and null all give false.
     */
    private boolean parseBooleanResult(String raw) {
        logCallback("getBooleanResult---before:" + raw);
        boolean value = "1".equals(raw);
        logCallback("getBooleanResult---result:" + value);
        return value;
    }

    @Override
    public int getLoginState() {
        logCallback("getGameID(105)");
        int result = parseIntResult(callCommonWithMap("105", null));
        logCallback("getGameID(105)---result:" + result);
        return result;
    }

    @Override
    public void release() {
        logCallback("afterComment(85)");
        // Id 85 is sent with a null map, which is passed on to the game as is.
        dispatchCallback("85", null);
    }

    @Override
    public void handleOpenUrl(String orderId) {
        // Type 2 marks this call among the id 32 calls. errorMsg is sent as an empty string rather
        // than left out.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("type", 2);
        params.put("orderID", orderId);
        params.put("errorMsg", "");
        logCallback("startNewOrderCallback(buyProductCallBack 32), orderId:" + orderId);
        dispatchCallback("32", params);
    }

    @Override
    public int getSdkVersion() {
        logCallback("getTotalUserGold(103)");
        int result = parseIntResult(callCommonWithMap("103", null));
        logCallback("getTotalUserGold(103)---result:" + result);
        return result;
    }

    @Override
    public boolean isLoggedIn() {
        logCallback("isInstallVersion(101)");
        boolean result = parseBooleanResult(callCommonWithMap("101", null));
        logCallback("isInstallVersion(101)---result:" + result);
        return result;
    }

    @Override
    protected void dispatchCallback(final String methodId, final HashMap<String, Object> params) {
        final GameActivity dispatcher = (GameActivity) ActivityTracker.getInstance().getCurrentActivity();
        if (dispatcher != null && dispatcher.getGameGLSurfaceView() != null) {
            dispatcher.getGameGLSurfaceView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    dispatchMapCallback(dispatcher, methodId, params);
                }
            });
        }
    }

    @Override
    public void handleTimeout(int videoFlag) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("videoFlag", videoFlag);
        logCallback("afterVideoFailed(75)---videoFlag:" + videoFlag);
        dispatchCallback("75", params);
    }

    @Override
    public int getValueForCode(int input) {
        HashMap<String, Object> params = new HashMap<>(2);
        // The int goes out as "number", and the game's string reply is parsed to an int, giving 0
        // if it is not numeric.
        params.put("number", input);
        logCallback("changeUserGold(104)---number:" + input);
        int result = parseIntResult(callCommonWithMap("104", params));
        logCallback("changeUserGold(104)---result:" + result);
        return result;
    }

    @Override
    protected void dispatchOrderList(final String methodId, final List<Map<String, String>> params) {
        final GameActivity dispatcher = (GameActivity) ActivityTracker.getInstance().getCurrentActivity();
        if (dispatcher != null && dispatcher.getGameGLSurfaceView() != null) {
            dispatcher.getGameGLSurfaceView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    dispatchListCallback(dispatcher, methodId, params);
                }
            });
        }
    }

    @Override
    public void handleMessage(String orderId, String json) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("type", 3);
        params.put("orderID", orderId);
        // The json payload travels under the errorMsg key, with type 3.
        params.put("errorMsg", json);
        logCallback("platSucceedCallback(buyProductCallBack 32)---orderId:"
                + orderId + ",json:" + json);
        dispatchCallback("32", params);
    }

    @Override
    public int processResult(int taskId, String payload) {
        HashMap<String, Object> params = new HashMap<>(4);
        // taskId and payload go out as code and msg under id 99, and the reply is parsed like the
        // other queries.
        params.put("code", taskId);
        params.put("msg", payload);
        logCallback("launcherMiniGameCallback(99)---code:" + taskId + ",msg:" + payload);
        int result = parseIntResult(callCommonWithMap("99", params));
        logCallback("launcherMiniGameCallback(99)---result:" + result);
        return result;
    }

    @Override
    public void payFailedCallback(String orderId, int status, String message) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("type", 4);
        params.put("orderID", orderId);
        // A status of -1 leaves errorCode out of the map; any other value, including 0, is sent.
        if (status != -1) {
            params.put("errorCode", status);
        }
        params.put("errorMsg", message);
        logCallback("payFailedCallback(buyProductCallBack 32)---orderId:" + orderId
                + ",errorMsg:" + message);
        dispatchCallback("32", params);
    }
}
