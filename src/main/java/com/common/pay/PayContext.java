/*
 * Each public post turns its parameters into one text, JSON or "k=v&..." form, and passes it to
 * send. send encrypts that text natively, encodes it into the ENCODE_DATA form field, and queues a
 * signed POST on the shared Volley queue with no cache and no retries. The answer is decrypted and
 * parsed into the caller's type. The callback gets onSuccess only for code "0000"; otherwise it
 * gets the server's code or an ErrorCode.
 */
package com.common.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContext;
import com.common.common.HostConstants;
import com.common.common.StringDecoder;
import com.common.UserAppEnv;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.CryptoUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts to the pay server. The request body is the JSON of the bean (or, for the form posts, its
 * "k=v&..." text), natively encrypted and encoded into the form field ENCODE_DATA, with an optional
 * version field. The answer is decrypted and parsed to the given type; code "0000" is success.
 */
public class PayContext {
    public static final String PAY_LOG_TAG_VERIFY_ORDER = "PayModule-VerifyOrder";
    private static final String TAG = "PayModule-Net";

    public static <T extends NetResultBean> void post(Object params, String baseUrl, String path, Type type, ResultCallback<T> callback) {
        send(toJson(params), baseUrl, path, type, null, null, callback);
    }

    /**
     * The edition goes out as an extra form field named editionKey, but only when both are
     * non-empty.
     */
    public static <T extends NetResultBean> void postWithEdition(Object params, String baseUrl, String path, Type type, String edition, String editionKey, ResultCallback<T> callback) {
        send(toJson(params), baseUrl, path, type, edition, editionKey, callback);
    }

    public static <T extends NetResultBean> void postStringForm(HashMap<String, String> params, String baseUrl, String path, Type type, ResultCallback<T> callback) {
        send(toForm(params), baseUrl, path, type, null, null, callback);
    }

    public static <T extends NetResultBean> void postObjectForm(HashMap<String, Object> params, String baseUrl, String path, Type type, ResultCallback<T> callback) {
        send(toForm(params), baseUrl, path, type, null, null, callback);
    }

    private static String toJson(Object params) {
        return new Gson().toJson(params);
    }

    /** "k=v&k2=v2"; the values may not hold "&". */
    private static String toForm(Map<String, ?> params) {
        Map<?, ?> map = new GsonBuilder().registerTypeAdapter(Map.class, new MapTypeAdapter())
                .registerTypeAdapter(List.class, new MapTypeAdapter()).create().fromJson(new Gson().toJson(params), Map.class);
        StringBuilder form = new StringBuilder();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String pair = e.getKey() + "=" + e.getValue();
            // The whole pair is checked, so a key holding "&" throws as well; "=" is not checked.
            if (pair.contains("&")) {
                throw new IllegalArgumentException("pay form values may not hold '&'");
            }
            // The separator goes only between pairs; an empty map gives "".
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(pair);
        }
        return form.toString();
    }

    private static <T extends NetResultBean> void send(String data, String baseUrl, String path, final Type type, String edition, String editionKey, final ResultCallback<T> callback) {
        // Joined as given, with no separator added between base and path.
        final String url = baseUrl + path;
        PayLog.logInfo(TAG, "post " + url + " " + data);
        final HashMap<String, String> form = new HashMap<>();
        if (!TextUtils.isEmpty(edition) && !TextUtils.isEmpty(editionKey)) {
            form.put(editionKey, edition);
        }
        // The encoded, encrypted text is the only body field besides the optional edition.
        form.put("ENCODE_DATA", CommonUtils.encode(UserAppEnv.getAppEnv().jniCall("3", data)));
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer that decrypts to null or "" gives no bean below and so ends in
                // SERVER_ERR.
                String json = CryptoUtil.decrypt(response, StringDecoder.CryptoUtil.decrypt(new byte[]{}, new byte[]{}), "0000000000000000");
                PayLog.logInfo(TAG, "response " + url + " " + json);
                // With no callback the answer is still decrypted and logged but not parsed.
                if (callback == null) {
                    return;
                }
                NetResultBean bean = null;
                try {
                    // A RuntimeException from parsing or from the cast, such as a type that is not
                    // a NetResultBean, is logged and treated as no bean.
                    bean = TextUtils.isEmpty(json) ? null : (NetResultBean) new Gson().fromJson(json, type);
                } catch (RuntimeException e) {
                    PayLog.logInfo(TAG, "unreadable response: " + e);
                }
                if (bean == null) {
                    callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                } else if ("0000".equals(bean.getCode())) {
                    // Unchecked: this holds only if type describes T.
                    callback.onSuccess((T) bean);
                } else {
                    callback.onFailed(bean.getCode(), bean.getMsg());
                }
            }
        }, error -> {
            // Every transport error, including a timeout or an HTTP error status, is reported as
            // NET_ERR; the error's body is not read.
            PayLog.logInfo(TAG, "error " + url + " " + error);
            if (callback != null) {
                callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return form;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Copied into a new map so PaySigner can add its headers whatever map the parent
                // returns.
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                PaySigner.sign(headers);
                return headers;
            }

            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // 10000 ms timeout and 0 retries, so a timed-out pay call is never sent twice; the
        // multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        // A pay call is never answered from the cache, nor held behind another call to the same path.
        request.setShouldCache(false);
        VolleySingleton.getInstance(AppContext.getApplication()).getRequestQueue().add(request);
    }
}
