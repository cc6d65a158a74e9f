/*
 * Sends one request through the shared Volley queue and reports the result to an ApiCallback.
 * Parameters are serialized by Gson, encoded by a native call and CommonUtils, and sent as a
 * single ENCODE_DATA form field with device and package headers. The response body is read as
 * UTF-8, decrypted by CryptoUtil and parsed by Gson into the caller's BaseResponse type. Its code
 * then decides between success and failure, and transport errors, parse errors and null results
 * become code "-100".
 */
package net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppConfig;
import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.UserAppEnv;
import com.common.common.utils.AppLog;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.pay.PayManagerCom;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.BaseResponse;
import app.network.ApiCallback;
import com.common.common.StringDecoder;

public class NetHelper {
    private static String TAG = "NetHelper";
    private static final String LOG_TAG =  StringDecoder.decode(new byte[]{}, new byte[]{});

    private static void log(String log) {
        AppLog.log(TAG, log);
    }

    /**
     * The type argument must describe the class the callback expects as T, because the cast handed
     * to onSuccess is unchecked.
     */
    public static <T extends BaseResponse> void sendRequest(final Map<String, Object> params, String url, int httpMethod, final Type type, final ApiCallback<T> callback) {
        log("" + url + "" + params);
        Response.Listener<String> listening = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logDebug(" 出参response:" + response);
                // A null or empty body calls neither onSuccess nor onFailed, so the caller hears
                // nothing in that case.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // 解密响应数据
                        String adec = CryptoUtil.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                        logDebug("" + adec);
                        BaseResponse res = new Gson().fromJson(adec, type);
                        if (res == null ) {
                            callback.onFailed( "-100","request net fail!");
                            return;
                        }
                        // Both "0" and "0000" count as success. Any other code, including null,
                        // goes to onFailed with the server's own code and message.
                        if(TextUtils.equals("0",res.getCode()) || TextUtils.equals("0000",res.getCode())){
                            callback.onSuccess((T) res);
                        }else {
                            callback.onFailed( res.getCode(),res.getMsg());
                        }

                    } catch (Exception e) {
                        // Decryption and JSON errors end here as "-100", and so does any exception
                        // thrown from inside onSuccess or onFailed.
                        e.printStackTrace();
                        callback.onFailed( "-100","request net fail!");
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logDebug("upload cloud archive fail...>" + error.getMessage());
                // Every Volley error, such as a timeout or an HTTP error status, reaches the
                // callback only as "-100" with a fixed message, and the status is not passed on.
                callback.onFailed( "-100","request net fail!");
            }
        };

        VolleySingleton.getInstance(AppContext.getApplication()).getRequestQueue().add(new StringRequest(httpMethod, url, listening, errorListener) {
            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default getHeaders returns an immutable empty map, so it is swapped for
                // a HashMap before any put.
                Map<String, String> headers = super.getHeaders();
                if (Collections.<String, String>emptyMap().equals(headers)) {
                    if (headers.isEmpty()) {
                        headers = new HashMap<>();
                    }
                }

                // The names of the app-id, channel and version headers are lost (hidden strings): a
                // header without a name can't be sent, so only the named ones go out.
                headers.put("x-deviceId", AppContext.getDeviceTag(false));
                headers.put("x-pkg", AppContext.getApplication().getPackageName());

                AppLog.log(NetHelper.getTag(), " x-deviceId: " + headers.get("x-deviceId")
                        + " x-pkg:" + headers.get("x-pkg"));
                return headers;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            // Volley reads getParams only for methods that carry a body, such as POST. The JSON
            // goes to jniCall with selector "3", and the result of CommonUtils.encode becomes the
            // one form field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams = new HashMap<>();
                String paramStr = new Gson().toJson(params);
                String aenc = UserAppEnv.getAppEnv().jniCall("3", paramStr);
                String adec = CommonUtils.encode(aenc);
                requestParams.put("ENCODE_DATA", adec);
                return requestParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    // The body is always decoded as UTF-8 whatever charset the response declares,
                    // while cache headers are still parsed from the response for the success
                    // result.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        });

    }

    static void logDebug(String tag) {
        log(tag);
    }

    static String getTag() {
        return TAG;
    }
}
