/*
 * Builds signed POST requests for the pay module and queues them on the shared Volley queue. send
 * turns the request object into JSON and flattens it into key=value pairs. It passes that string
 * through the native call and stores the encoded result as form data, which PayStringRequest
 * carries along with signed headers. Responses are decrypted, parsed into the caller's type and
 * reported to the ResultCallback through onSuccess or onFailed.
 */
package com.common.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContext;
import com.common.common.HostConstants;
import com.common.common.StringDecoder;
import com.common.UserAppEnv;
import com.common.common.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建网络请求
 */

public class NetRequestFactory {

    private static final String cipherKey = StringDecoder.CryptoUtil.decrypt(new byte[]{}, new byte[]{});

    /**
     * Any Volley failure, timeouts included, is reported as NET_ERR; Volley's own message only
     * goes to the log.
     */
    private static <T extends NetResultBean> Response.ErrorListener buildErrorListener(final ResultCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {//是否使用callback 赋值返回给调用层
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    logMessage(error.getMessage() + "");
                }
            }
        };
    }

    /**
     * Params are flattened and encoded before the request exists, so an illegal parameter throws
     * from send on the caller's thread rather than in a callback.
     */
    private static <T extends NetResultBean> PayStringRequest buildRequest(Object params, String baseUrl, String router, int requestMethod, final Type clazz, ResultCallback<T> callback) {
        HashMap<String, String> paramsMap = buildParams(params);
        // The URL is a plain concatenation with no slash added, so baseUrl and router must join as
        // they stand.
        String url = concat(baseUrl, router);
        return new PayStringRequest(requestMethod, url, paramsMap, buildSuccessListener(clazz, callback), buildErrorListener(callback));
    }

    private static void enqueue(PayStringRequest request) {
        getRequestQueue2().add(request);
    }

    private static RequestQueue getRequestQueue2() {
        return VolleySingleton.getInstance(AppContext.getApplication()).getRequestQueue();
    }

    public static <T extends NetResultBean> void send(Object obj, String baseUrl, String method, Type clazz, ResultCallback<T> listener) {
        // Method 1 is Volley's POST, so the form map returned by getParams becomes the request
        // body.
        enqueue(buildRequest(obj, baseUrl, method, 1, clazz, listener));
    }

    private static HashMap<String, String> buildParams(Object object) {
        // The default path always signs and always uses edition "2.3".
        return buildParams(true, object, "2.3", "");
    }

    private static HashMap<String, String> buildParams(boolean sign, Object object,String encryptEdition,String price) {
        Gson gson = new Gson();
        // This plain Gson only turns the object into JSON; the second Gson below reads that JSON
        // back as a Map through MapTypeAdapter.
        String string = gson.toJson(object);
        logDebug("getParams---str:" + string);
        MapTypeAdapter mapTypeAdapter = new MapTypeAdapter();
        gson = new GsonBuilder()
                .registerTypeAdapter(Map.class, mapTypeAdapter)
                .registerTypeAdapter(List.class, mapTypeAdapter)
                .create();

        if (sign) {
            // '&' is the pair separator below, so a value holding it would split into a false
            // pair; the check runs on the whole JSON text, keys included.
            if (string.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer signString = new StringBuffer();
            Map<?, ?> map = gson.fromJson(string, Map.class);
            for (Object key : map.keySet()) {
                // Example: JSON {"a":"x","b":"y"} gives "a=x&b=y&" here, and the trailing '&' is
                // cut below; pair order follows the map's key order.
                signString.append(key + "=" + map.get(key) + "&");
            }

            string = signString.toString();

            if (!string.isEmpty() && string.endsWith("&")) {
                string = string.substring(0, string.length() - 1);
            }
        }

        logDebug(string + "");
        // When sign is false, the raw JSON goes to the encoder unchanged.
        return buildSignedParams(string,encryptEdition,price);
    }

    private static HashMap<String, String> buildSignedParams(String params,String encryptEdition,String price) {
        HashMap<String, String> map = new HashMap<>();
        // The edition is stored under the key passed in as price, next to the encoded payload.
        map.put(price, encryptEdition);
        // The flattened string is transformed by the native jniCall and then encoded; this value
        // is the only copy of the business fields in the form.
        map.put("ENCODE_DATA",  CommonUtils.encode(UserAppEnv.getAppEnv().jniCall("3", params)));
        logDebug("" + map.toString());
        return map;
    }

    private static <T extends NetResultBean> Response.Listener<String> buildSuccessListener(final Type clazz, final ResultCallback<T> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logMessage("response:" + response);
                // The whole body is decrypted before parsing; an empty result ends in SERVER_ERR
                // below.
                String encrptString = com.common.common.utils.CryptoUtil.decrypt(response,
                        StringDecoder.CryptoUtil.decrypt(new byte[]{}, new byte[]{}), "0000000000000000");
                logMessage(encrptString + "");

                if (callback != null) {//是否使用callback 赋值返回给调用层
                    if (!TextUtils.isEmpty(encrptString)) {
                        Gson gson = new Gson();
                        NetResultBean resultBean = null;
                        // A body that is not valid JSON for clazz leaves resultBean null, and the
                        // failure is reported as SERVER_ERR rather than thrown.
                        try {
                            resultBean = gson.fromJson(encrptString, clazz);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // Only code "0000" counts as success; any other code goes to onFailed with
                        // the server's own code and message. The cast to T is unchecked, so clazz
                        // must match the callback's type.
                        if (resultBean != null && "0000".equals(resultBean.getCode())) {
                            callback.onSuccess((T) resultBean);
                        } else if (resultBean != null) {
                            callback.onFailed(resultBean.getCode(), resultBean.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    static void logMessage(String msg) {
        logDebug(msg);
    }

    private static void logDebug(String msg) {
        PayLog.logInfo("", msg);
    }

    private static String concat(final String a, final String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * A Volley string request that carries a prepared form map and adds pay signing headers.
     */
    public static class PayStringRequest extends StringRequest {
        private HashMap<String, String> params;

        public PayStringRequest(int method, String url, HashMap<String, String> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);

            this.params = params;
            // Sets a 10 s timeout with zero Volley retries and a backoff of 1; retrying is left to
            // callers such as VerifyRetryManager.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getHeaders();

            // Volley's base getHeaders returns an immutable empty map, so that map is swapped for
            // a mutable one before PaySigner adds entries.
            if (Collections.emptyMap().equals(headers) && headers.isEmpty()) {
                headers = new HashMap<String, String>(8);
            }
            PaySigner.sign(headers);

            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Falls back to the base params only when no map was given.
            if (params != null) {
                return params;
            }
            return super.getParams();
        }
    }
}
