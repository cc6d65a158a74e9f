/*
 * Parses a remote-config JSON response and applies it through OnlineConfigCache. The server time
 * fields go to the cache first. Then, only when code is "0000", the payload takes one of two
 * paths. If paramValueMap says resultCache is same, the cached request is reused. Otherwise
 * OssConfigDownloader must succeed before the result hash is saved and the new parameters are
 * cached. The returned pair reports whether the code was accepted and whether the cache was
 * reused.
 */
package app.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 在线配置响应的解析与应用流程
 */
public class RemoteConfigHandler {

    private final OssConfigDownloader ossLoader;       // OSS 配置文件加载器
    private final OnlineConfigCache applier;           // 在线配置缓存

    /**
     * 构造函数
     * @param manager 管理器，交给 OSS 配置加载器使用
     * @param cache 缓存对象，用于应用与保存下发的参数
     * @param state 状态对象，交给 OSS 配置加载器使用
     */
    public RemoteConfigHandler(OnlineConfigManager2 manager, OnlineConfigCache cache, OnlineConfigState state) {
        this.applier = cache;
        this.ossLoader = new OssConfigDownloader(manager, state);
    }

    /**
     * 判断本次响应是否为缓存命中（可以直接复用之前的结果）
     */
    private boolean isResultCached(JsonObject paramValueMap) {
        // Only the exact value "same" counts as a hit; a missing key or any other value means new
        // data.
        if (paramValueMap.has("resultCache")) {
            String status = paramValueMap.get("resultCache").getAsString();
            return "same".equals(status);
        }
        return false;
    }

    /**
     * 保存下发结果的 hash 值
     */
    private void saveResultHash(JsonObject obj) {
        if (obj.has("resultHashCode")) {
            String hash = obj.get("resultHashCode").getAsString();
            // An empty hash is not stored but is still logged.
            if (!TextUtils.isEmpty(hash)) {
                applier.setRequestHash(hash);
            }
            OnlineConfigStore.logOnlineParams("保存下发的参数配置，hash = " + hash);
        }
    }

    /**
     * 处理响应，应用配置
     * @return Pair<code是否成功, 是否使用缓存>
     */
    BooleanPair applyResponse(Context context, String responseStr) {
        boolean fixedCode = false;
        boolean isResultCached = false;

        try {
            // Any exception, such as non-JSON text, a missing code or a missing paramValueMap, is
            // caught below and the pair built so far is returned, e.g. (false, false).
            JsonObject obj = new JsonParser().parse(responseStr).getAsJsonObject();
            // 时间校准
            applier.setCacheTime(obj.get("unixTimeStamp"));
            applier.setServerConfig(obj.get("zoneTime"));

            JsonElement codeElement = obj.get("code");
            if (codeElement.isJsonPrimitive()) {
                String codeStr = codeElement.getAsJsonPrimitive().getAsString();

                OnlineConfigStore.logOnlineParams(codeStr + "");

                if ("0000".equals(codeStr)) {
                    JsonElement abElement = obj.get("abValueMap");
                    JsonObject absMap = abElement != null ? abElement.getAsJsonObject() : null;

                    // 参数主体
                    JsonObject paramValueMap = (JsonObject) obj.get("paramValueMap");
                    isResultCached = isResultCached(paramValueMap);

                    if (isResultCached) {
                        applier.applyCachedRequest(context, absMap);
                    } else {
                        // 先加载 OSS 文件，加载成功再应用
                        if (ossLoader.processOssConfig(context, obj)) {
                            // 应用真正的配置
                            saveResultHash(obj);
                            applier.cacheRequestResult(context, paramValueMap, absMap);
                        } else {
                            OnlineConfigStore.logOnlineParams("请求OSS过程出现异常，本次请求不生效。");
                            // Parameters and hash are left unsaved, so the previously applied
                            // configuration stays in effect.
                            return new BooleanPair(false, false);
                        }
                    }
                    // Reached both after a cache hit and after a successful OSS load; any other
                    // code leaves it false.
                    fixedCode = true;
                }
            }
        } catch (Exception e) {
            OnlineConfigStore.logOnlineParams(e + "");
        }

        return new BooleanPair(fixedCode, isResultCached);
    }

}
