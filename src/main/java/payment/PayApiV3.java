/*
 * Builds requests for the two V3 order queries and passes every other pay call unchanged to one
 * DefaultPayApi instance. Each V3 query starts from commonParams, adds its own fields and posts
 * through PayContext, or through PayRetryUtil when a status query asks for retries. The answer is
 * parsed into the V3 bean its TypeToken names and handed to the caller's callback. The class keeps
 * no state besides that default API object.
 */
package payment;

import android.content.Context;

import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.net.GameDomainConfig;
import com.common.common.utils.UnionIdUtils;
import com.common.pay.DefaultPayApi;
import com.common.pay.NetResultBean;
import com.common.pay.PayApi;
import com.common.pay.PayContext;
import com.common.pay.PayLog;
import com.common.pay.PayManagerCom;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayRetryUtil;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.ResultCallback;
import com.common.pay.VerifyResultListener;
import com.common.pay.bean.PayOrderInfoListOutV3;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import payservice.PayService;

/**
 * The pay server's V3 API: the order queries answer V3 order lists (payStatus 20/21 is paid);
 * the other calls are those of the default API.
 */
public class PayApiV3 implements PayService {
    private static final String TAG = "PayModule-PayManagerCom";
    /**
     * This one default API object serves every delegating override below, so those calls behave
     * exactly as the non-V3 API does.
     */
    private final DefaultPayApi base = new DefaultPayApi();

    /** The V3 requests' common fields, as the V3 subscription query sends them. */
    private static Map<String, Object> commonParams() {
        // A new map on each call, so a caller's added fields never leak into another request.
        Map<String, Object> params = new HashMap<>();
        // An SDK-type app sends the app key UnionIdUtils returns as aid; any other app type sends
        // its push token under the same key.
        if (AppType.SDK.equals(AppContext.getAppTypeName())) {
            params.put("aid", UnionIdUtils.getUmengAppKey(AppContext.getApplication()));
        } else {
            params.put("aid", AppContext.getPushToken());
        }
        params.put("pkg", AppContext.getApplication().getPackageName());
        // The channel comes from PayManagerCom with an empty argument; the group comes from the
        // domain config, as in the other server calls.
        params.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
        params.put("group", GameDomainConfig.getInstance().getGroup());
        return params;
    }

    @Override
    public void qryPayStatus(String orderNos, int retryCount, ResultCallback callback) {
        PayLog.logInfo(TAG, "PayApiV3---qryPayStatus");
        Map<String, Object> params = commonParams();
        // The comma-separated order numbers become a JSON list: "A1,B2" gives ["A1","B2"], a
        // single number gives a one-element list, and an empty string gives a list holding one
        // empty string.
        params.put("orderNos", Arrays.asList(orderNos.split(",")));
        // With a positive retry count, PayRetryUtil gets the params, endpoint, answer type, the
        // value "3.0" with its key "apiVer", and the count for a delayed query; zero or a negative
        // count makes one plain post.
        if (retryCount > 0) {
            PayRetryUtil.getInstance().postDelayQuery(params, PayApi.getServerUrl(), "/PayServer/api/v3/order/queryOrders",
                    new TypeToken<PayOrderInfoListOutV3>() {
                    }.getType(), "3.0", "apiVer", retryCount, callback);
        } else {
            // The anonymous TypeToken subclass keeps the generic answer type at runtime, so Gson
            // can parse the reply into PayOrderInfoListOutV3.
            PayContext.post(params, PayApi.getServerUrl(), "/PayServer/api/v3/order/queryOrders", new TypeToken<PayOrderInfoListOutV3>() {
            }.getType(), callback);
        }
    }

    @Override
    public void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> callback) {
        PayLog.logInfo(TAG, "PayApiV3---queryPendingOrder");
        Map<String, Object> params = commonParams();
        // Pending orders are looked up for this device and this user, on top of the common fields.
        params.put("deviceId", AppContext.getDeviceTag(false));
        params.put("userId", PayApi.getUserId(context));
        PayContext.post(params, PayApi.getServerUrl(), "/PayServer/api/v3/order/queryPendingOrders", new TypeToken<PayQryPendingOrderOutV3>() {
        }.getType(), callback);
    }

    @Override
    public void newOrder(Context context, String prodId, String prodName, String body, float amount, String payChnl, String ext, String bizInfo, ResultCallback callback) {
        // From here to the end each override only forwards its arguments to the default API.
        base.newOrder(context, prodId, prodName, body, amount, payChnl, ext, bizInfo, callback);
    }

    @Override
    public void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> callback) {
        base.queryFixOrder(context, callback);
    }

    @Override
    public void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> callback) {
        base.queryRefundProduct(context, callback);
    }

    @Override
    public void verifyOrder(String chnl, String orderNo, String platOrderNo, String productId, int orderType, String credentials, int quantity, String userId, VerifyResultListener<PayVerifyOrderNoResponse> listener) {
        base.verifyOrder(chnl, orderNo, platOrderNo, productId, orderType, credentials, quantity, userId, listener);
    }

    @Override
    public void upPayStatus(String orderNo, String extraInfo, String payStatus, String platOrderNo, int resCode, String resMsg, String receipt, float amount, String currency, String orderType, int prodNum, ResultCallback<NetResultBean> callback) {
        base.upPayStatus(orderNo, extraInfo, payStatus, platOrderNo, resCode, resMsg, receipt, amount, currency, orderType, prodNum, callback);
    }

    @Override
    public void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt, ResultCallback<NetResultBean> callback) {
        base.upSendStatus(orderNo, status, platOrderNo, resMsg, receipt, callback);
    }

    @Override
    public void upRefundProductResult(String orderNo, ResultCallback<NetResultBean> callback) {
        base.upRefundProductResult(orderNo, callback);
    }

    @Override
    public void upResendResult(String orderNo, String result, String failMsg, ResultCallback<NetResultBean> callback) {
        base.upResendResult(orderNo, result, failMsg, callback);
    }
}
