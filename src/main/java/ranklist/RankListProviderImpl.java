/*
 * Each of the four calls builds an ordered parameter map starting with rankIndex and userId, adds
 * its own fields, and hands it to post together with the game notifier that matches the call. post
 * serialises the map to JSON, logs it and queues a Volley POST to the ranklist host, sending the
 * JSON encrypted and signed in the form body. answer judges the reply, and every outcome, success
 * or failure, ends in deliver, which tells the game first and then the optional callback.
 */
package ranklist;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContext;
import com.common.common.HostConstants;
import com.common.common.net.GameDomainConfig;
import com.common.common.utils.AppLog;
import com.common.common.utils.CryptoUtils;
import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rank lists: each call of the game (RankListHelper) goes to the rank-list server, whose host
 * the domain config names (biz "ranklist"), as JSON params in ENCODE_DATA with their sign. Its
 * answer, a code and the server's JSON result, goes to the game (34-37) and to the caller's callback.
 */
public class RankListProviderImpl implements RankListProvider {
    /**
     * Sent when the server answered code "0000" together with a data object; the result is that
     * object's JSON.
     */
    public static final int CODE_OK = 0;
    /** The server refused the call or could not be reached; the result is its answer, or "{}". */
    public static final int CODE_FAILED = 1;
    private static final String TAG = "RankList";

    /** The game's callback of one call. */
    private interface GameAnswer {
        /**
         * Filled by method references to the app context's notify methods, so post can report to
         * whichever game hook matches the call.
         */
        void send(int code, String result);
    }

    @Override
    public void queryRankList(String rankIndex, String userId, String friendData, int active, int startIndex, int endIndex, String scoreThreshold, String timestamp, IRanklistCallback callback) {
        Map<String, Object> params = params(rankIndex, userId);
        params.put("friendData", friendData);
        params.put("active", active);
        params.put("startIndex", startIndex);
        params.put("endIndex", endIndex);
        params.put("scoreThreshold", scoreThreshold);
        params.put("timestamp", timestamp);
        // This call reports to notifyRankListRankList; each of the other three calls passes its
        // own notifier in the same way.
        post("/ranklist/queryRankList", params, callback, sdk.AppContext.getInstance()::notifyRankListRankList);
    }

    @Override
    public void queryUserRankList(String rankIndex, String userId, String region, int rankNumber, String extraInfo, String timestamp, IRanklistCallback callback) {
        Map<String, Object> params = params(rankIndex, userId);
        params.put("region", region);
        params.put("rankNumber", rankNumber);
        params.put("extraInfo", extraInfo);
        params.put("timestamp", timestamp);
        post("/ranklist/queryUserRankList", params, callback, sdk.AppContext.getInstance()::notifyRankListUserRankList);
    }

    @Override
    public void queryRank(String rankIndex, String userId, IRanklistCallback callback) {
        post("/ranklist/queryRank", params(rankIndex, userId), callback, sdk.AppContext.getInstance()::notifyRankListRankResult);
    }

    @Override
    public void addRankData(String rankIndex, String rankType, String userId, String userKey, String rankValue, String friendData, int active, IRanklistCallback callback) {
        Map<String, Object> params = params(rankIndex, userId);
        params.put("rankType", rankType);
        params.put("userKey", userKey);
        params.put("rankValue", rankValue);
        params.put("friendData", friendData);
        params.put("active", active);
        post("/ranklist/addRankData", params, callback, sdk.AppContext.getInstance()::notifyRankListAddRank);
    }

    /**
     * A LinkedHashMap keeps insertion order, so the JSON lists rankIndex and userId first, then
     * the fields in the order each call adds them.
     */
    private static Map<String, Object> params(String rankIndex, String userId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("rankIndex", rankIndex);
        params.put("userId", userId);
        return params;
    }

    private void post(String path, Map<String, Object> params, final IRanklistCallback callback, final GameAnswer game) {
        // The JSON text is built once here and captured by getParams, so the encrypted data and
        // the sign cover the same text.
        final String json = new Gson().toJson(params);
        GameDomainConfig domains = GameDomainConfig.getInstance();
        // The host is looked up on every call for the current group and the ranklist biz name, so
        // a changed domain config applies to the next request.
        String host = domains.getGameBizDomain(domains.getGroup(), HostConstants.RANKLIST.getBizName());
        AppLog.log(TAG, path + " " + json);
        // A network or HTTP error never reaches answer: it goes straight to deliver with
        // CODE_FAILED and "{}".
        StringRequest request = new StringRequest(Request.Method.POST, host + path,
                response -> answer(response, callback, game),
                error -> deliver(CODE_FAILED, "{}", callback, game)) {
            // Tags the request with the same biz name that was used to pick its host.
            @Override
            public String getBizName() {
                return HostConstants.RANKLIST.getBizName();
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the POST form body; the sign is computed over the plain
                // JSON, not over the encrypted text.
                Map<String, String> map = new HashMap<>();
                map.put("ENCODE_DATA", CryptoUtils.encrypt(json));
                map.put("sign", CryptoUtils.sign(json));
                return map;
            }
        };
        // The request runs asynchronously on Volley's queue, so post returns before any listener
        // is called.
        VolleySingleton.getInstance(AppContext.getApplication()).addToRequestQueue(request);
    }

    /** The server's answer {code, data}: code "0000" gives its data, any other answer a failure. */
    private static void answer(String response, IRanklistCallback callback, GameAnswer game) {
        try {
            // A reply that is not a JSON object throws here and falls through to the failure path
            // with the raw text.
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // Success needs both parts: {"code":"0000","data":{"rank":3}} delivers {"rank":3},
            // while {"code":"0000"} or {"code":"1001","data":{}} delivers the whole reply as a
            // failure.
            if ("0000".equals(json.optString("code")) && data != null) {
                deliver(CODE_OK, data.toString(), callback, game);
                return;
            }
        } catch (JSONException e) {
            AppLog.log(TAG, "unreadable answer: " + response);
        }
        // Reached for any other code, a missing data object, or an unreadable reply; the result is
        // the raw response string.
        deliver(CODE_FAILED, response, callback, game);
    }

    private static void deliver(int code, String result, IRanklistCallback callback, GameAnswer game) {
        AppLog.log(TAG, "answer " + code + " " + result);
        // The game is told every time and before the callback, even when no callback was given.
        game.send(code, result);
        // callback may be null; then only the game hook learns the outcome.
        if (callback != null) {
            callback.onResult(code, result);
        }
    }
}
