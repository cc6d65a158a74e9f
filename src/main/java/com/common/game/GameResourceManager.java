/*
 * Asks an update server whether game resources need updating and keeps the answer as a version
 * string. getResourceVersion starts a request when nothing has been fetched yet or the last
 * attempt failed. requestResourceUpdate builds a JSON of app and device fields, encrypts it with
 * CryptoUtils and posts it as form parameters through Volley. The response listeners then set
 * resourceVersion and syncState, which later calls read. The singleton holds this state for the
 * life of the process.
 */
package com.common.game;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.CommonConfigUtils;
import com.common.common.HostConstants;
import com.common.common.UserApp;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DevicesUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameResourceManager {
    private static volatile GameResourceManager instance;
    /**
     * Stays "0" until a sync succeeds. It becomes "1" when no update is needed; otherwise it is
     * the server's msg with a trailing slash.
     */
    private String resourceVersion = "0";
    /**
     * 0 is not started, 1 is in flight, 2 is failed and 3 is succeeded. Only 0 and 2 start a new
     * request, so a pending or finished sync is not repeated.
     */
    private int syncState = 0;
    public static String updateUrl = "";

    private GameResourceManager() {
        // updateUrl is static but set in the private constructor, so it holds the endpoint only
        // after getInstance has run once.
        updateUrl = "https://update-server.example:8604/OpsServ/getUpdateInfo.do";
    }

    private void addToRequestQueue(Context context, StringRequest request) {
        // The tag groups these requests in the shared Volley queue, so they can be cancelled
        // together by tag.
        request.setTag("GameResThread");
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    private void logMessage(String message) {
        if (message != null) {
            UserApp.LogD("COMGameResManager", message);
        }
    }

    public static GameResourceManager getInstance() {
        if (instance == null) {
            synchronized (GameResourceManager.class) {
                if (instance == null) {
                    instance = new GameResourceManager();
                }
            }
        }
        return instance;
    }

    private String buildRequestJson(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pkg", UserApp.getAppPkgName(context));
        map.put("chnl", UserApp.getAppChannelStatic());
        map.put("appver", UserApp.getVersionName(context));
        map.put("manu", Build.MANUFACTURER);
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("abi", DevicesUtils.getCpuAbis());
        map.put("androidid", DevicesUtils.getAndroidId());
        map.put("imei", UserApp.getIMEI());
        map.put("ifda", "");
        map.put("mac", DevicesUtils.getMacAddress(context));
        map.put("sw", CommonConfigUtils.getScreenWidth(context));
        map.put("sh", CommonConfigUtils.getScreenHeight(context));
        map.put("sd", context.getResources().getDisplayMetrics().density);
        map.put("deviceid", DevicesUtils.getDeviceId());
        map.put("os", 1);
        map.put("osver", Build.VERSION.SDK_INT);
        map.put("network", CommonConfigUtils.getNetworkTypeStatic());
        map.put("lau", DevicesUtils.getLanguageTag(context));

        GsonBuilder builder = new GsonBuilder();
        builder.enableComplexMapKeySerialization();
        Gson gson = builder.create();
        return gson.toJson(map);
    }

    /**
     * The JSON travels only inside ENCODE_DATA in encrypted form. The simpleTag/simple pair is
     * sent in the clear, here as pver=1.0.
     */
    private HashMap<String, String> encryptParams(String source, String simple, String simpleTag) {
        HashMap<String, String> sourceMap = new HashMap<>();
        sourceMap.put(simpleTag, simple);
        sourceMap.put("ENCODE_DATA", CryptoUtils.encrypt(source));

        logMessage("加密后：" + sourceMap.toString());
        return sourceMap;
    }

    public void requestResourceUpdate(Context context) {
        logMessage("开始同步");
        // Set before queuing, so a second getResourceVersion call during the request does not
        // start another one.
        syncState = 1;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        logMessage("返回值：" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String version = "";
                        int code = 0;
                        // Missing fields keep their defaults. A body of {} has code 0 and is
                        // handled as no update needed.
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }
                        if (jsonObject.has("msg")) {
                            version = jsonObject.getString("msg");
                        }

                        // Example: {"code":1,"msg":"v7"} sets resourceVersion to "v7/". {"code":1}
                        // with no msg, or any code other than 0 and 1, falls through to the failed
                        // state and keeps the old version.
                        if (code == 1) {
                            if (!TextUtils.isEmpty(version)) {
                                logMessage("获取资源信息成功,需要更新资源");
                                resourceVersion = version + "/";
                                syncState = 3;
                                return;
                            }
                        } else if (code == 0) {
                            logMessage("获取资源信息成功,不需要更新资源");
                            resourceVersion = "1";
                            syncState = 3;
                            return;
                        }
                    }
                } catch (Exception e) {
                    logMessage(e.getMessage());
                }
                // Reached for empty bodies, parse errors and unrecognised codes. State 2 makes the
                // next getResourceVersion retry.
                syncState = 2;
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logMessage(error.getMessage());
                // Network errors and timeouts also mark failure, so the next read retries.
                syncState = 2;
            }
        };
        String jsonRequest = buildRequestJson(context);
        logMessage("入参json：" + jsonRequest);
        HashMap<String, String> encryptParams = encryptParams(jsonRequest, "1.0", "pver");
        UpdateInfoRequest request = new UpdateInfoRequest(Request.Method.POST, updateUrl, encryptParams, responseListener, errorListener);
        addToRequestQueue(context, request);
    }

    class UpdateInfoRequest extends StringRequest {
        private HashMap<String, String> sourceParams;

        public UpdateInfoRequest(int method, String url, HashMap<String, String> sourceParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.sourceParams = sourceParams;
            // Sets a 10-second timeout, zero retries and a backoff multiplier of 1.0. Each sync is
            // a single attempt, and a retry only comes through a later getResourceVersion call.
            this.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        }

        @Override
        public String getBizName() {
            return HostConstants.OPS.getBizName();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (sourceParams != null) {
                return sourceParams;
            }
            return super.getParams();
        }
    }

    /**
     * 获取资源版本号，未同步或同步失败时发起同步
     *
     * @return 0：未获取，1：不需要更新，其他：需要更新
     */
    public String getResourceVersion(Context context) {
        // Returns the stored value at once. The request started here finishes later, so the first
        // call returns "0" and the new value shows only on a later call.
        if (syncState == 0 || syncState == 2) {
            requestResourceUpdate(context);
        }
        return resourceVersion;
    }
}
