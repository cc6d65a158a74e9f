/*
 * Sends POST requests through the app's shared Volley queue and turns the encrypted reply into a
 * typed result for an ApiCallback. request joins the URL parts and turns the params object into a
 * form map. In that map the JSON payload is passed through a native call and then encoded.
 * SignedStringRequest adds signed headers and a ten second, no-retry policy. On reply the body is
 * decrypted, parsed with Gson into the caller's Type and routed to onSuccess or onFailed by its
 * code; network errors become NET_ERR.
 */
package app.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.common.AppContext;
import com.common.common.StringDecoder;
import com.common.common.HostConstants;
import com.common.UserAppEnv;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.CryptoUtil;
import com.common.pay.PayLog;
import com.common.pay.PaySigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApiRequester {

    private final static String defaultKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Every Volley error is reported as NET_ERR whatever its cause; the message is only logged,
     * and a null callback just skips the report.
     */
    private static <T extends NetResultBean> Response.ErrorListener errorListener(final ApiCallback<T> callback){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null){
                    callback.onFailed(ErrorCode.NET_ERR.code,ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    writeLog(error.getMessage()+"");
                }
            }
        };
    }

    private static <T extends NetResultBean> ApiRequester.SignedStringRequest buildRequest(Object params, String url, String httpUrl, int method, final Type type, final ApiCallback<T> callback) {
        return new ApiRequester.SignedStringRequest(method, fullUrl(url, httpUrl), paramsOf(params), successListener(type, callback), errorListener(callback));
    }

    private static void enqueue(ApiRequester.SignedStringRequest signedStringRequest) {
        requestQueue().add(signedStringRequest);
    }

    /**
     * Method 1 is Volley's POST, so the params map travels as the form body; type must describe T,
     * because the parsed object is cast to T unchecked.
     */
    public static <T extends NetResultBean> void request(Object params, String url, String httpUrl, final Type type, final ApiCallback<T> callback) {
        ApiRequester.SignedStringRequest signedStringRequest = buildRequest(params, url, httpUrl, 1, type, callback);
        enqueue(signedStringRequest);
    }

    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(AppContext.getApplication()).getRequestQueue();
    }

    /**
     * With encrypt set, the JSON is flattened into key=value pairs joined by &; e.g.
     * {"a":1,"b":"x"} becomes a=1.0&b=x, because Gson reads numbers in a raw Map as doubles.
     * paramsOf passes false, so its payload stays the raw JSON.
     */
    private static HashMap<String,String> buildParams(boolean encrypt, Object params){
        String gson = new Gson().toJson(params);
        if (encrypt){
            // An & inside any value would split one pair into two, so such input is refused with
            // IllegalArgumentException.
            if (gson.contains("&"))
                throw new IllegalArgumentException("请求测试不能包含&字符");
            StringBuffer buffer = new StringBuffer();
            Map map = new Gson().fromJson(gson, Map.class);
            Set set = map.keySet();
            for (Object key : set){
                buffer.append(key);
                buffer.append("=");
                buffer.append(map.get(key));
                buffer.append("&");
            }
            gson = buffer.toString();
            // Drops the separator added after the last pair; an empty map leaves an empty string.
            if (!gson.isEmpty() && gson.endsWith("&")){
                gson = gson.substring(0,gson.length()-1);
            }
        }
        writeLog(gson+"");
        return encodeParams(gson,"2.2","");
    }

    static void writeLog(String msg){
        logMessage(msg);
    }

    /**
     * The encode value is stored under the key passed as encrypted, and ENCODE_DATA holds the
     * native call's output for the payload after CommonUtils.encode.
     */
    private static HashMap<String,String> encodeParams(String params, String encode, String encrypted){
        HashMap<String,String> map = new HashMap<>();
        map.put(encrypted,encode);
        map.put("ENCODE_DATA", CommonUtils.encode(UserAppEnv.getAppEnv().jniCall("3", params)));
        writeLog(map.toString()+"");
        return map;
    }

    private static void logMessage(String message){
        PayLog.logInfo("", message);
    }

    private static <T extends NetResultBean> Response.Listener<String> successListener(final Type type, final ApiCallback<T> callback){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no callback the reply is neither logged nor parsed.
                if (callback != null){
                    writeLog(response+"");
                    String decrypt = CryptoUtil.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                    writeLog(decrypt+"");
                    if (TextUtils.isEmpty(decrypt)){
                        callback.onFailed(ErrorCode.SERVER_ERR.code,ErrorCode.SERVER_ERR.msg);
                    } else {
                        NetResultBean localBean = null;
                        // Malformed JSON leaves localBean null, which falls through to SERVER_ERR
                        // below.
                        try {
                            localBean = new Gson().fromJson(decrypt, type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // Both "0" and "0000" count as success. Any other code is passed back with
                        // the server's own message, e.g. code "1002" reaches onFailed("1002",
                        // msg).
                        if (localBean != null && ("0".equals(localBean.getCode()) || "0000".equals(localBean.getCode()))){
                            callback.onSuccess((T) localBean);
                        } else if (localBean != null) {
                            callback.onFailed(localBean.getCode(),localBean.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code,ErrorCode.SERVER_ERR.msg);
                        }
                    }
                }
            }
        };
    }
    private static HashMap<String, String> paramsOf(Object params) {
        return buildParams(false, params);
    }
    private static String fullUrl(String url, String httpUrl) {
        // No separator is inserted, so "base/" + "pay" gives "base/pay" but "base" + "pay" gives
        // "basepay".
        String complete = url + httpUrl;
        logMessage("fullUrl:"+complete);
        return complete;
    }

    public static class SignedStringRequest extends StringRequest {
        private HashMap<String, String> params;

        public SignedStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // 10000 ms timeout, zero retries and backoff multiplier 1.0, so a slow request fails
            // once and is not resent.
            this.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headerObject = super.getHeaders();
            // Volley's base headers are an immutable empty map, so a fresh mutable map replaces it
            // before PaySigner.sign adds its entries.
            if (Collections.<String, String>emptyMap().equals(headerObject) && headerObject.isEmpty()) {
                headerObject = new HashMap<>(8);
            }
            PaySigner.sign(headerObject);
            return headerObject;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley sends this map as the form body of the POST; a null map falls back to the
            // base behaviour.
            return (params != null) ? params : super.getParams();
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }
    }
}
