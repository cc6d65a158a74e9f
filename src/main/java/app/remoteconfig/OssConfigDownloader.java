/*
 * Downloads the config files named in a server response, stores them, and loads them back into an
 * AB map. processOssConfig takes the keys listed in ossUrlParam, looks up their URLs in
 * paramValueMap, and fetches each one through the manager's CDN request unless a non-empty file
 * named by the URL's digest already exists. Each file is decrypted with remoteOssSecretKey when
 * flagged, re-encrypted for storage, and recorded in the mapper file RCFOSSConfigMapper as key to
 * file name. parseOssConfig later reads that mapper and every listed file into the map; a response
 * without ossUrlParam deletes the mapper, so nothing is loaded afterwards.
 */
package app.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.CryptoUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import app.analytics.StatisticFilterConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * OSS远程配置处理器
 * 负责OSS配置的下载、加密解密、文件管理和上报
 */
class OssConfigDownloader {
    /**
     * Provides fetchCdnText, which blocks for each download.
     */
    private final OnlineConfigManager2 manager;
    private final OnlineConfigState reporter;

    public OssConfigDownloader(OnlineConfigManager2 manager, OnlineConfigState reporter) {
        this.manager = manager;
        this.reporter = reporter;
    }

    // 静态方法：读取本地文件填充原始数据
    public static void parseOssConfig(ConcurrentHashMap<String, String> abMap) {
        // If the mapper file is missing, abMap is left unchanged.
        if (OnlineConfigStore.fileExists(AppContext.getApplication(), "RCFOSSConfigMapper")) {
            String ossConfigMapperString = OnlineConfigStore.readFile(AppContext.getApplication(), "RCFOSSConfigMapper");
            try {
                if (!TextUtils.isEmpty(ossConfigMapperString)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("OSS配置文件内容 = ").append(ossConfigMapperString);
                    OnlineConfigStore.logOnlineParams(sb.toString());
                }
                JsonParser jsonParser = new JsonParser();
                // A mapper that is not a JSON object, empty text included, fails here and is
                // caught below.
                JsonObject jsonObject = (JsonObject) jsonParser.parse(ossConfigMapperString);
                Set<String> set = jsonObject.keySet();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // The mapper value is the stored file name, which is the digest of the
                    // download URL.
                    String fileName = jsonObject.get(key).getAsString();
                    String fileValue = OnlineConfigStore.readFile(AppContext.getApplication(), fileName);
                    // AB包含加密前缀则需要先解密
                    fileValue = OnlineConfigStore.decryptPrefixedValue(fileValue);
                    StringBuilder sb = new StringBuilder();
                    sb.append(key).append(" value:").append(fileValue);
                    OnlineConfigStore.logOnlineParams(sb.toString());

                    // 将配置填充到 Map 中
                    abMap.put(key, fileValue);

                    // 埋点事件过滤配置特殊处理
                    if ("nds_event_filter".equals(key)) {
                        // The filter config receives the decrypted text wrapped as a JSON
                        // primitive string.
                        StatisticFilterConfig.getInstance().updateFromConfig(new JsonPrimitive(fileValue));
                    }
                }
            } catch (Exception e) {
                // One bad entry ends the loop, but keys already put into abMap stay there.
                OnlineConfigStore.logOnlineParams("解析OSS配置文件出现异常");
            }
        }
    }

    /**
     * An empty file counts as not downloaded, so it is fetched again.
     */
    private boolean isFileDownloaded(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists() && file.length() > 0;
    }

    private boolean downloadFile(Context context, boolean ossUrlEncryption, String secretKey, String downLoadUrl, String saveFileName) throws Exception {
        // An encrypted file without a key fails before any network call; the caller counts this as
        // a failed attempt.
        if (ossUrlEncryption && TextUtils.isEmpty(secretKey)) {
            OnlineConfigStore.logOnlineParams("【OSS】文件加密 但密钥为空，失败");
            return false;
        }
        // 使用缓存文件
        if (isFileDownloaded(context, saveFileName)) {
            StringBuilder sb = new StringBuilder();
            sb.append("【OSS】文件已经下载过, fileName:").append(saveFileName);
            OnlineConfigStore.logOnlineParams(sb.toString());
            return true;
        }

        // Timeouts and request errors propagate to processOssConfig's per-attempt catch.
        String fileJsonStr = manager.fetchCdnText(downLoadUrl);
        OnlineConfigStore.logOnlineParams("【OSS】下载文件内容 = " + downLoadUrl);
        if (!TextUtils.isEmpty(fileJsonStr)) {
            // Decryption runs only on non-empty text whose key is flagged as encrypted.
            fileJsonStr = ossUrlEncryption ? CryptoUtil.decrypt(fileJsonStr, secretKey, "0000000000000000") : fileJsonStr;
        }
        // Only null, from the fetch or from decryption, counts as failure; an empty body is still
        // written and returns true.
        if (fileJsonStr != null) {
            OnlineConfigStore.writeFile(context, saveFileName, OnlineConfigStore.encryptValue(fileJsonStr));
            return true;
        } else {
            OnlineConfigStore.logOnlineParams("【OSS】下载文件内容出现异常");
            return false;
        }
    }

    /**
     * Returns false only when parsing fails or all five attempts fail; it returns true otherwise,
     * including when ossUrlParam is absent.
     */
    boolean processOssConfig(Context context, JsonObject jsonObject) {
        if (jsonObject.has("ossUrlParam")) {
            try {
                JsonArray jsonArray = jsonObject.getAsJsonArray("ossUrlParam");
                JsonObject ossUrlEncryption = jsonObject.getAsJsonObject("ossUrlEncryption");
                JsonElement remoteOssSecretKey = jsonObject.get("remoteOssSecretKey");
                String secretKey = remoteOssSecretKey == null ? null : remoteOssSecretKey.getAsString();
                Map<String, String> ossUrlParamMap = new HashMap<>();
                // When ossUrlParam is present, paramValueMap must be an object too; if it is
                // missing, the resulting exception is caught and false is returned.
                JsonObject paramValueMap = jsonObject.getAsJsonObject("paramValueMap");
                for (JsonElement jsonElement : jsonArray) {
                    String paramKey = jsonElement.getAsString();
                    // Listed keys without a value in paramValueMap are skipped without failing.
                    if (paramValueMap.has(paramKey)) {
                        ossUrlParamMap.put(paramKey, paramValueMap.get(paramKey).getAsString());
                    }
                }
                OnlineConfigStore.logOnlineParams("【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());
                String cdnBaseUrl = "";
                boolean requestSuccess = false;
                JsonObject ossConfigMapJson = new JsonObject();
                int attempts = 0;
                final int MAX_RETRY = 5;
                // Each attempt walks every key again, but files fetched earlier are found by the
                // cache check, so a retry only downloads what failed. ossConfigMapJson carries
                // over between attempts, and add overwrites the entry for the same key.
                while (attempts < MAX_RETRY) {
                    String reportId = UUID.randomUUID().toString();
                    long startTime = System.currentTimeMillis();
                    try {
                        for (String paramKey : ossUrlParamMap.keySet()) {
                            boolean urlEncryption = false;
                            if (ossUrlEncryption != null && ossUrlEncryption.get(paramKey) != null) {
                                urlEncryption = ossUrlEncryption.get(paramKey).getAsBoolean();
                            }
                            String urlValue = "" + ossUrlParamMap.get(paramKey);
                            String saveFileName = CryptoUtils.digest(urlValue);
                            // Holds the last URL tried, which is reported as the attempt's URL.
                            cdnBaseUrl = urlValue;

                            if (!downloadFile(context, urlEncryption, secretKey, urlValue, saveFileName)) {
                                OnlineConfigStore.logOnlineParams("" + urlValue);
                                throw new RuntimeException("文件下载失败");
                            }
                            ossConfigMapJson.add(paramKey, new JsonPrimitive(saveFileName));
                        }
                        requestSuccess = true;

                        int costTime = (int) (System.currentTimeMillis() - startTime);
                        // Attempts are counted from 1: a success on the third try reports 3, and
                        // the fifth failure reports 5 and ends the loop.
                        int retryCount = attempts + 1;
                        reporter.reportOssEvent(true, cdnBaseUrl, reportId, retryCount, costTime);
                        break;
                    } catch (Exception exception) {
                        OnlineConfigStore.logOnlineParams("【OSS】下载文件内容出现异常" + cdnBaseUrl);
                        int costTime = (int) (System.currentTimeMillis() - startTime);
                        int retryCount = ++attempts;
                        reporter.reportOssEvent(false, cdnBaseUrl, reportId, retryCount, costTime);
                    }
                }
                // When every attempt fails, the mapper is not rewritten, so the previous mapper
                // file stays in place.
                if (!requestSuccess) {
                    OnlineConfigStore.logOnlineParams("");
                    throw new RuntimeException("文件下载失败");
                }
                // The mapper is written as plain JSON, and only after every key has downloaded.
                OnlineConfigStore.writeFile(context, "RCFOSSConfigMapper", ossConfigMapJson.toString());
                OnlineConfigStore.logOnlineParams("");
            } catch (Exception e) {
                OnlineConfigStore.logOnlineParams("");
                return false;
            }
        } else {
            // Only the mapper is deleted; downloaded files stay on disk but are no longer loaded.
            if (OnlineConfigStore.fileExists(context, "RCFOSSConfigMapper")) {
                StringBuilder sb = new StringBuilder();
                sb.append("【OSS】OSS_LOCAL_FILE_NAME delete success:").append(OnlineConfigStore.deleteCacheFile(context, "RCFOSSConfigMapper"));
                OnlineConfigStore.logOnlineParams(sb.toString());
            }
            OnlineConfigStore.logOnlineParams("");
        }
        return true;
    }
}
