package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the server stand-in: the online-config server ("remotecfg"), the CDN file it names and
 * the attribution (UATT) config server. The code's own URLs of these servers are lost; it finds
 * their base in the domain config (assets/game-domain-config.json, biz "remotecfg" and
 * "attribution"), which names {@link #BASE}.
 */
public final class ConfigEndpoints {

    static final String BASE = "https://config.example:8607";
    public static final String CDN_PATH = "/cdn/remotecfg/oss_params.json";
    /** An online param whose value the config server keeps on the CDN. */
    public static final String OSS_KEY = "oss_params";
    /** An online param under an AB test: reading it makes the client send the AB callback. */
    public static final String AB_KEY = "enable_announcement";

    /** The online params served; a test may change them. */
    static final Map<String, String> PARAMS = new LinkedHashMap<>();
    public static String cdnFile = "{\"levels\":[1,2,3]}";
    /** Paths whose next requests fail (HTTP 500), and how many more will. */
    private static final Map<String, Integer> FAILURES = new HashMap<>();

    static {
        PARAMS.put("ForceUpgrade", "0");
        PARAMS.put("UpgradeAppID", "");
        PARAMS.put(AB_KEY, "0");
        PARAMS.put(OSS_KEY, BASE + CDN_PATH);
        // Given gifts and the pay-level revenue report are switched on.
        PARAMS.put("given_gift", "1");
        PARAMS.put("reportPayRevenueEnable", "1");
        // The ad revenue LTV tiers ("days,label_limit,..."): reached at 0.002 and 0.004 USD within 7 days.
        PARAMS.put("ad_top_revenue", "7,top2_0.004,top1_0.002");
    }

    private ConfigEndpoints() {
    }

    static void register() {
        route("/remotecfg", ConfigEndpoints::remoteConfig);
        route(CDN_PATH, exchange -> StubServer.Reply.text(200, cdnFile));
        route("/attribution", ConfigEndpoints::attribution);
    }

    /**
     * The attribution config of a device: no install source is known to the stand-in, so it is
     * organic (user_param4); its plan (user_param3) is one of two, fixed by the device id.
     */
    public static JsonObject attributionOf(String deviceId) {
        JsonObject data = new JsonObject();
        data.addProperty("user_param3", (deviceId.hashCode() & 1) == 0 ? "plan_a" : "plan_b");
        data.addProperty("user_param4", "organic");
        return data;
    }

    /**
     * The UATT request: a JSON body {encodeData, sign}, encodeData the plain params (the cipher's
     * key is hidden). Answered only when the sign holds and the params name the device (_dev_id).
     */
    private static StubServer.Reply attribution(StubServer.Exchange exchange) {
        JsonObject params = null;
        try {
            JsonObject body = JsonParser.parseString(exchange.bodyText()).getAsJsonObject();
            String data = body.get("encodeData").getAsString();
            if (StatsEndpoints.signed(data, body.get("sign").getAsString())) {
                params = JsonParser.parseString(data).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            params = null;
        }
        String device = params == null || !params.has("_dev_id") ? "" : params.get("_dev_id").getAsString();
        if (device.isEmpty()) {
            return StubServer.Reply.json("{\"code\":\"1001\",\"msg\":\"refused\"}");
        }
        JsonObject root = new JsonObject();
        root.addProperty("code", "0000");
        root.add("data", attributionOf(device));
        return StubServer.Reply.json(root.toString());
    }

    /** Serves an online param; null stops serving it. Gives the earlier value. */
    public static String serveConfigParam(String key, String value) {
        synchronized (PARAMS) {
            return value == null ? PARAMS.remove(key) : PARAMS.put(key, value);
        }
    }

    /** Makes the next requests of a path (/remotecfg, /attribution or the CDN file) fail with HTTP 500. */
    public static synchronized void failNext(String path, int times) {
        FAILURES.put(path, times);
    }

    private static void route(String path, StubServer.Handler handler) {
        StubServer.route(path, exchange -> takeFailure(path)
                ? StubServer.Reply.text(500, "failing as a test asked") : handler.handle(exchange));
    }

    private static synchronized boolean takeFailure(String path) {
        int left = FAILURES.getOrDefault(path, 0);
        if (left > 0) {
            FAILURES.put(path, left - 1);
        }
        return left > 0;
    }

    /** The params a config fetch carried (JSON, Base64 in the query's ENCODE_DATA). */
    public static JsonObject requestData(StubServer.Exchange exchange) {
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(
                exchange.params().get("ENCODE_DATA")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The config fetch (has scVer) and the AB callback (same URL, no scVer). Answers are plain JSON:
     * the client decrypts them with its hidden (empty) key, which passes them through. A fetch whose
     * cache_code is the hash of the current params gets "resultCache":"same" instead of the params.
     * No "zoneTime": the client keeps it under the same (lost, "") pref key as its Long cache time.
     */
    private static StubServer.Reply remoteConfig(StubServer.Exchange exchange) {
        Map<String, String> query = exchange.params();
        if (!query.containsKey("scVer")) {
            return StubServer.Reply.json("{\"code\":\"0000\"}");
        }
        JsonObject params = new JsonObject();
        synchronized (PARAMS) {
            PARAMS.forEach(params::addProperty);
        }
        String hash = Integer.toHexString(params.toString().hashCode());
        JsonObject request = requestData(exchange);
        if (request.has("cache_code") && hash.equals(request.get("cache_code").getAsString())) {
            params = new JsonObject();
            params.addProperty("resultCache", "same");
        }
        JsonArray ossKeys = new JsonArray();
        ossKeys.add(OSS_KEY);
        JsonObject ab = new JsonObject();
        ab.addProperty(AB_KEY, "{\"exp\":\"stub_exp\",\"group\":\"b\"}");

        JsonObject root = new JsonObject();
        root.addProperty("code", "0000");
        root.addProperty("unixTimeStamp", System.currentTimeMillis());
        root.addProperty("resultHashCode", hash);
        root.add("paramValueMap", params);
        root.add("ossUrlParam", ossKeys);
        root.add("abValueMap", ab);
        return StubServer.Reply.json(root.toString());
    }
}
