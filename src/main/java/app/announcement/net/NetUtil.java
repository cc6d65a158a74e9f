package app.announcement.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContext;
import com.common.common.HostConstants;
import com.common.common.StringDecoder;
import com.common.common.utils.AppLog;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.CryptoUtils;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 公告相关的网络工具类。
 * 对外暴露一个支持 JSON 请求和解析的 POST 方法，
 * 内部会拼接 host + path、编码请求体、处理回调、转换错误类型并将结果交给 ResultCallback。
 */
public class NetUtil {

    private static final String secretKey = StringDecoder.Decoder.decode(new byte[]{}, new byte[]{});

    private static String logTag = "NetUtil";

    /**
     * 生成错误监听器，统一处理网络失败时的回调与日志。
     * @param listener 上层传入的结果回调。
     * @param url      本次请求的完整 url，仅用于日志定位。
     * @return {@link Response.ErrorListener} 的实现实例。
     */
    private static <T extends NetResultBean> Response.ErrorListener errorListener(final ResultCallback<T> listener, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("" + url);
                    log("" + error.toString());
                }
            }
        };
    }

    /**
     * 构建 {@link AnnouncementRequest} 实例。
     *
     * @param t          请求体对象，使用 Gson 序列化为字符串。
     * @param host       请求域名或 Host 根路径。
     * @param url        相对路径。
     * @param method     HTTP 方法（POST/GET 等）。
     * @param type       响应体目标类型。
     * @param key        可选的额外参数。
     * @param value      可选的额外参数。
     * @param listener   上层结果回调。
     * @return           准备发送的自定义请求对象。
     */
    private static <T extends NetResultBean> AnnouncementRequest buildRequest(Object t, String host, String url, int method, Type type, String key, String value, ResultCallback<T> listener) {
        return new AnnouncementRequest(method, joinPath(host, url), encodeParams(false, t, key, value), NetUtil.<T>successListener(type, listener, joinPath(host, url)), NetUtil.<T>errorListener(listener, joinPath(host, url))
        );
    }

    /**
     * 将请求加入到全局 Volley 队列，内部无需额外回调。
     * @param request 已封装好的 {@link AnnouncementRequest} 实例。
     */
    private static void enqueue(AnnouncementRequest request) {
        requestQueue().add(request);
    }

    private static void logInfo(String msg) {
        AppLog.write("COM-AnnouncementProvider", logTag + "-" + msg);
    }

    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(AppContext.getApplication()).getRequestQueue();
    }

    static void log(String msg) {
        logInfo(msg);
    }

    /**
     * 构造请求参数：可选的额外键值对，以及加密后写入 “ENCODE_DATA” 字段的请求数据。
     *
     * @param dataBody  待加密的请求参数字符串。
     * @param try_key   额外参数的值（两者均非空时才写入）。
     * @param value     额外参数的键（两者均非空时才写入）。
     */
    private static HashMap<String, String> buildParams(String dataBody, String try_key, String value) {
        //自定义的输入参数，
        HashMap<String, String> param = new HashMap<String, String>();
        String key = "ENCODE_DATA";

        if (!TextUtils.isEmpty(try_key) && !TextUtils.isEmpty(value)) {
            param.put(value, try_key);
        }

        param.put(key, CryptoUtils.encrypt(dataBody));

        logInfo("" + param.toString());

        return param;
    }


    /**
     * 发送POST请求，同时带解析JSON和回调的请求
     *
     * @param t        要发送到服务器的类实例
     * @param host     服务的根域名
     * @param url      服务地址的子路径
     * @param type     服务器返回时的值类型
     * @param key      可选的额外参数
     * @param value    可选的额外参数
     * @param listener 请求回调
     */
    public static <T extends NetResultBean> void post(Object t, String host, String url, Type type, String key, String value, ResultCallback<T> listener) {
        enqueue(buildRequest(t, host, url, Request.Method.POST, type, key, value, listener));
    }

    /**
     * 封装成功回调，包括数据解密、错误映射和业务码校验。
     * @param type     响应体对应的 Java Type。
     * @param listener 上层结果回调。
     * @param url      本次请求的完整 url，仅用于日志定位。
     * @return         解密后再交给业务处理的 Response.Listener 实例。
     */
    private static <T extends NetResultBean> Response.Listener<String> successListener(final Type type, final ResultCallback<T> listener, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" 出参response:" + response);
                String decryptResult = CryptoUtil.decrypt(response, StringDecoder.Decoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                log("" + url);
                log("" + decryptResult);
                if (listener != null) {
                    if (!TextUtils.isEmpty(decryptResult)) {
                        Gson gson = new Gson();
                        T responBean = null;
                        try {
                            responBean = gson.fromJson(decryptResult, type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (responBean != null && ("200".equals(responBean.getCode()) || "0".equals(responBean.getCode()) || "0000".equals(responBean.getCode()))) {
                            listener.onSuccess(responBean);
                        } else if (responBean != null) {
                            listener.onFailed(responBean.getCode(), responBean.getMsg());
                        } else {
                            listener.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        listener.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * 将出入参数转为请求体，支持普通模式和自定义键值对模式。
     * @param isNeedConvert2KeyValues 是否要把 JSON map 转成 key1=value1&key2=value2 形式。
     * @param object                  待发送的请求 bean。
     * @param try_key                 可选的额外参数。
     * @param value                   可选的额外参数。
     * @return                        可直接用于请求的参数 map。
     */
    private static HashMap<String, String> encodeParams(boolean isNeedConvert2KeyValues, Object object, String try_key, String value) {
        String str = new Gson().toJson(object);
        logInfo("getParams---str:" + str);
        if (isNeedConvert2KeyValues) {
            if (str.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }

            StringBuffer buffer = new StringBuffer();

            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> maps = new Gson().fromJson(str, type);

            Set<?> keys = maps.keySet();
            for (Object key : keys) {
                buffer.append(key);
                buffer.append("=");
                buffer.append(maps.get(key));
                buffer.append("&");
            }
            str = buffer.toString();

            if (!str.isEmpty() && str.endsWith("&")) {
                str = str.substring(0, str.length() - 1);
            }
        }

        logInfo("" + str);
        return buildParams(str, try_key, value);
    }

    /**
     * 将 host 与 url 拼接。
     *
     * @param host host根域名
     * @param url  子路径
     * @return 拼接后的完整地址
     */
    private static String joinPath(String host, String url) {
        return new StringBuffer().append(host).append(url).toString();
    }


    /**
     * 自定义的请求类，继承自{@link StringRequest}，
     * 通过 {@link #getBizName} 指定公告业务名。
     */
    public static class AnnouncementRequest extends StringRequest {
        private HashMap<String, String> params;

        public AnnouncementRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // 超时 10 秒，不重试
            setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
        }


        /**
         * 为当前请求指定业务名称。
         * @return  代表 ANNOUNCEMENT 业务的业务名。
         */
        @Override
        public String getBizName() {
            return HostConstants.ANNOUNCEMENT.getBizName();
        }

        /**
         * 返回序列化后的请求参数集合。
         * @return  构造好的键值对；未设置时交由父类处理。
         * @throws AuthFailureError 上游接口要求鉴权时，父类可能抛出异常。
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (params != null) {
                return params;
            }

            return super.getParams();
        }

        /**
         * 公告服务通道执行框架级加密。
         * @return  是否额外使用框架加密逻辑。
         */
        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }

    }

}
