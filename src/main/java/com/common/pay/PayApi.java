/*
 * Static entry point for payment calls. Each call is forwarded to the PayService taken from
 * PayApiConfig when the class loads, except that verification may be sent to a sandbox service
 * instead. It also supplies values the service reads back: the server URL and the environment,
 * both following SandboxPayService.testEnv, plus the app and user ids. The user id comes from a
 * login record kept in shared preferences, which is decrypted and parsed with Gson on every call.
 */
package com.common.pay;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.login.UserInfo;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;

import com.common.common.StringDecoder;
import pay.api.PayApiConfig;
import payment.SandboxPayService;
import payservice.PayService;

public class PayApi {
    /**
     * Key for decrypting the stored login record, produced once at class load by StringDecoder.
     */
    private static final String decryptKey = StringDecoder.decodeBytes(new byte[]{59,57,56,48,126,108,57,62,56,48,109,102,107,108,122,125},new byte[]{9});
    /**
     * Assigned only here, at class load; every forwarding method except verifyOrder uses it.
     */
    private static PayService service = PayApiConfig.getPayService();
    /**
     * -1 marks the environment as not yet determined; getEnvType fills it on first use.
     */
    private static int envType = -1;

    // Purchase type "1" is verified through the sandbox service when the default service is active
    private static PayService pickService(String purchaseType) {
        // For example, purchase type "1" with DefaultPayApi active gives a new SandboxPayService
        // on each call. Type "1" with any other service, or any other or null type, keeps the
        // configured service.
        if (TextUtils.equals("1", purchaseType) && service instanceof DefaultPayApi) {
            return new SandboxPayService();
        } else {
            return service;
        }
    }

    public static String getServerUrl() {
        // testEnv is read on every call, so switching it redirects all later requests immediately,
        // unlike getEnvType.
        return SandboxPayService.testEnv ? "https://paytest.example:8640" : "https://pay.example:8609";
    }

    public static int getEnvType() {
        // Computed once, as 2 when testEnv is set and 1 otherwise. The result stays fixed until
        // setEnvType changes it, and setting -1 makes the next call recompute it.
        if (envType == -1) {
            envType = SandboxPayService.testEnv ? 2 : 1;
        }

        return envType;
    }

    public static void setEnvType(int type) {
        envType = type;
    }

    public static String getAppId() {
        String appId = VideoPromotionChecker.readAppId(AppContext.getAppContext());
        // Falls back to "0" when the configured app id is null or empty.
        return TextUtils.isEmpty(appId) ? "0" : appId;
    }

    public static String getUserId(Context context) {
        UserInfo userInfo = getLoginUserInfo(context);
        // Returns an empty string, never null, when no record is stored, the record cannot be
        // read, or its userId is empty.
        return userInfo != null && !TextUtils.isEmpty(userInfo.userId) ? userInfo.userId : "";
    }

    private static UserInfo getLoginUserInfo(Context context) {
        String stored = SharedPreferencesUtil.getInstance().getString(context, "login_user_info", "");
        if (!TextUtils.isEmpty(stored)) {
            // Any failure in decryption or JSON parsing is swallowed and the method returns null,
            // which getUserId turns into an empty user id.
            try {
                String json = CryptoUtil.decrypt(stored, decryptKey, "0000000000000000");
                Gson gson = new Gson();
                return (UserInfo)gson.fromJson(json, UserInfo.class);
            } catch (Exception e) {
            }
        }

        return null;
    }

    public static void newOrderNoBizInfo(Context context, String prodId, String prodName, String body, float amount, String payChnl, String ext, ResultCallback callback) {
        // Same as newOrder with an empty bizInfo.
        newOrder(context, prodId, prodName, body, amount, payChnl, ext, "", callback);
    }

    public static void newOrder(Context context, String prodId, String prodName, String body, float amount, String payChnl, String ext, String bizInfo, ResultCallback callback) {
        service.newOrder(context, prodId, prodName, body, amount, payChnl, ext, bizInfo, callback);
    }

    public static void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> callback) {
        service.queryPendingOrder(context, callback);
    }

    public static void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> callback) {
        service.queryFixOrder(context, callback);
    }

    public static void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> callback) {
        service.queryRefundProduct(context, callback);
    }

    public static void verifyOrder(String chnl, String orderNo, String platOrderNo, String productId, int orderType, String credentials, int quantity, String userId, String purchaseType, VerifyResultListener<PayVerifyOrderNoResponse> listener) {
        PayLog.logInfo("PayModule-PayManagerCom", "COMPayUtil---verifyOrder purchaseType: " + purchaseType);
        pickService(purchaseType).verifyOrder(chnl, orderNo, platOrderNo, productId, orderType, credentials, quantity, userId, listener);
    }

    public static void upPayStatus(String orderNo, String extraInfo, String payStatus, String platOrderNo, int resCode, String resMsg, String receipt, float amount, String currency, String orderType, int prodNum, ResultCallback<NetResultBean> callback) {
        service.upPayStatus(orderNo, extraInfo, payStatus, platOrderNo, resCode, resMsg, receipt, amount, currency, orderType, prodNum, callback);
    }

    public static void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt, ResultCallback<NetResultBean> callback) {
        service.upSendStatus(orderNo, status, platOrderNo, resMsg, receipt, callback);
    }

    public static void qryPayStatus(String orderNos, ResultCallback callback) {
        // Always passes a retry count of 0, so DefaultPayApi posts the status query once without
        // retries.
        service.qryPayStatus(orderNos, 0, callback);
    }

    public static void upRefundProductResult(String orderNo, ResultCallback<NetResultBean> callback) {
        service.upRefundProductResult(orderNo, callback);
    }

    public static void upResendResult(String orderNo, String result, String failMsg, ResultCallback<NetResultBean> callback) {
        service.upResendResult(orderNo, result, failMsg, callback);
    }
}
