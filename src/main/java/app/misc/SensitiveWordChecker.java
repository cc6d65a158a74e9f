/*
 * Sends text or image content to a remote sensitive-word service and passes the service's JSON
 * answer back through a ResultCallback. checkThirdSensitiveInfo filters the call first (offline,
 * empty content, unknown type), then builds a parameter map and hands it to postRequest.
 * postRequest queues a Volley POST whose body is the map encoded through a native step, and it
 * decrypts the reply before delivering it. A request error that carries a VolleyError is answered
 * with "{}". The lexicon value is worked out on the first check and kept for the life of the
 * instance.
 */
package app.misc;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.ConfigReader;
import com.common.common.HostConstants;
import com.common.UserAppEnv;
import com.common.common.net.GameDomainConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.ResultCallback;
import com.common.common.utils.UnionIdUtils;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import com.common.common.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SensitiveWordChecker implements SensitiveWordProvider {
    /**
     * Lexicon value sent with every check: "1" when the BANHAO_PROJECT config flag is true,
     * otherwise "0". It stays empty until the first online check with content fills it in.
     */
    private String lexicon;
    public static final String decodedText = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Nothing to set up here, because lexicon is resolved lazily.
     */
    @Override
    public void init() {
    }

    /**
     * Builds the offline answer: a code 200 success envelope whose data holds levelFlag false and
     * an empty requestId, ending with a newline.
     */
    private String buildFallbackResponse() {
        StringBuilder result = new StringBuilder();

        result.append("{");
        result.append("\"code\":\"200\",");
        result.append("\"msg\":\"success\",");
        result.append("\"data\":");
        result.append("{");
        result.append("\"levelFlag\":false,");
        result.append("\"requestId\":\"\"");
        result.append("}");
        result.append("}");
        result.append("\n");

        return result.toString();
    }

    @Override
    public void checkThirdSensitiveInfo(int type, String checkInfo, String strategyId,
            final ResultCallback<String> callback) {
        // Connectivity is checked before anything else, so an offline caller gets the success
        // envelope even for empty content or an unknown type.
        boolean netWorkReachab = NetworkUtils.getInstance().isNetworkAvailable(AppContext.getApplication());
        if (!netWorkReachab) {
            //无网络情况，走假数据
            callback.onResult(buildFallbackResponse());
            return;
        }
        logOnline("三方敏感词检测: type = " + type + " ,checkInfo = " + checkInfo
                + " ,scene = " + strategyId);
        // Null or empty content is answered with "{}" and never reaches the server.
        if (TextUtils.isEmpty(checkInfo)) {
            logOnline("");
            callback.onResult("{}");
            return;
        }
        // Evaluated once per instance, so a later change to BANHAO_PROJECT is not seen by this
        // instance.
        if (TextUtils.isEmpty(lexicon)) {
            boolean banhaoProject = ConfigReader.getBoolean("BANHAO_PROJECT", false);
            logOnline("" + banhaoProject);
            lexicon = banhaoProject ? "1" : "0";
        }
        Map<String, String> params = new HashMap<String, String>(5);
        params.put("", getAppId());
        params.put("lexicon", lexicon);
        // A null or empty strategyId leaves the scene field out entirely.
        if (!TextUtils.isEmpty(strategyId)) {
            params.put("scene", strategyId);
        }
        // Type 1 sends the content under text and type 2 under img, each to its own endpoint. Any
        // other type answers "{}" without a request.
        if (type == 1) {
            //文本
            params.put("text", checkInfo);
            postRequest("/sensitive/v1/text/check", params, callback);
        } else if (type == 2) {
            //图片
            params.put("img", checkInfo);
            postRequest("/sensitive/v1/image/check", params, callback);
        } else {
            logOnline("");
            callback.onResult("{}");
        }
    }

    /**
     * Queues the request and returns at once; the callback fires later, when Volley delivers the
     * response or the error.
     */
    private void postRequest(String uri, final Map<String, String> params,
            final ResultCallback<String> callback) {
        logOnline("" + uri);
        RequestQueue mQueue = VolleySingleton.getInstance(AppContext.getApplication())
                .getRequestQueue();
        GameDomainConfig domains = GameDomainConfig.getInstance();
        // The host comes from the current domain group plus the sensitive-word service name, and
        // uri is appended as is, for example host + "/sensitive/v1/text/check".
        String host = domains.getGameBizDomain(domains.getGroup(), HostConstants.SENSITIVEWORDSERV.getBizName());
        Request<String> stringRequest = new StringRequest(Request.Method.POST, host + uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a non-empty body is decrypted; an empty or null body is logged and
                        // delivered unchanged.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                response = CryptoUtil.decrypt(response,
                                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        "0000000000000000");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        logOnline("" + response);
                        callback.onResult(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        logOnline("" + error);
                        if (error != null) {
                            error.printStackTrace();
                            callback.onResult("{}");
                        }
                    }
                }) {
            @Override
            public String getBizName() {
                return HostConstants.SENSITIVEWORDSERV.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String s = new Gson().toJson(params);
                logOnline("" + s);
                Map<String, String> map = new HashMap<String, String>();
                map.put("", "2.2");
                map.put("ENCODE_DATA",
                        CommonUtils.encodeParam(
                                UserAppEnv.getAppEnv().jniCall("3", s)));
                logOnline("" + CommonUtils.encodeParam(
                        UserAppEnv.getAppEnv().jniCall("3", s)));
                return map;
            }

            @Override
            public boolean isUseApiSix() {
                return true;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The tag lets all pending checks be cancelled together with RequestQueue.cancelAll.
        stringRequest.setTag("SensitiverWordThread");
        mQueue.add(stringRequest);
    }

    private void logOnline(String log) {
        AppLog.log("Sensitive-online", log);
    }

    /**
     * SDK-type apps read the app key from the application itself; all other app types use the key
     * cached in the UnionIdUtils singleton.
     */
    private String getAppId() {
        if (AppType.SDK.equals(AppContext.getAppTypeName())) {
            return UnionIdUtils.getUmengAppKey(AppContext.getApplication());
        } else {
            return UnionIdUtils.getInstance().getCachedUmengAppKey();
        }
    }
}
