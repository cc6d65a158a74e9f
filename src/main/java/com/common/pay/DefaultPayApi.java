/*
 * Implements the pay service by filling request objects with app, device, channel and user data
 * and posting them to paths under PayApi.getServerUrl(). Most methods first choose the application
 * id by app type, then either post once through PayContext or hand the request to a retry helper.
 * Status uploads and order verification are scheduled through runOnUiThread on the activity
 * returned by the activity tracker, and the retry helper is given a fixed value of 10. Responses
 * are parsed into the type captured by each TypeToken and delivered to the caller's callback or
 * listener.
 */
package com.common.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.net.GameDomainConfig;
import com.common.common.utils.AppLog;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.DeviceIdCache;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.analytics.StatisticFilter;
import payservice.PayService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @noinspection unchecked
 */
public class DefaultPayApi implements PayService {
    public DefaultPayApi() {
    }

    @Override
    public void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> callback) {
        AppLog.print("PayModule-PayManagerCom", "COMPayUtil---queryRefundProduct");
        HashMap<String, String> params = new HashMap();
        // SDK builds identify themselves with the key from UnionIdUtils, and other app types with
        // their own application id. The same branch is repeated in most request builders below, so
        // a change to one should be mirrored in the others.
        if (AppType.SDK.equals(AppContext.getAppType())) {
            params.put("aid", UnionIdUtils.getUmengAppKey(AppContext.getAppContext()));
        } else {
            params.put("aid", AppContext.getApplicationId());
        }

        params.put("deviceId", AppContext.getDeviceId(false));
        // Sent as form fields rather than as a request object. The anonymous TypeToken subclass
        // keeps the generic type so the response can be parsed into PayQryRefundProductOut.
        PayContext.postStringForm(params, PayApi.getServerUrl(), "/PayServer/refund/orderList", (new TypeToken<PayQryRefundProductOut>() {
        }).getType(), callback);
    }

    @Override
    public void qryPayStatus(String orderNos, int retryCount, ResultCallback callback) {
        PayLog.logInfo("PayModule-PayManagerCom", "COMPayUtil---qryPayStatus");
        PayQryStatusIn request = new PayQryStatusIn();
        if (AppType.SDK.equals(AppContext.getAppType())) {
            request.setApplicationId(UnionIdUtils.getUmengAppKey(AppContext.getAppContext()));
        } else {
            request.setApplicationId(AppContext.getApplicationId());
        }

        request.setAppId(PayApi.getAppId());
        request.setOrderNos(orderNos);
        // A positive retryCount goes to PayRetryUtil with edition 1.0 under the key pver, while
        // zero or a negative count posts once. PayApi.qryPayStatus always passes 0, so calls made
        // through it take the single-post branch.
        if (retryCount > 0) {
            PayRetryUtil.getInstance().postDelayQuery(request, PayApi.getServerUrl(), "/PayServer/pay/qryOrderStatus.do", (new TypeToken<PayQryStatusOut>() {
            }).getType(), "1.0", "pver", retryCount, callback);
        } else {
            PayContext.post(request, PayApi.getServerUrl(), "/PayServer/pay/qryOrderStatus.do", (new TypeToken<PayQryStatusOut>() {
            }).getType(), callback);
        }

    }

    @Override
    public void upResendResult(String orderNo, String result, String failMsg, ResultCallback<NetResultBean> callback) {
        PayLog.logInfo("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
        UpPayResultIn request = new UpPayResultIn();
        if (AppType.SDK.equals(AppContext.getAppType())) {
            request.setApplicationId(UnionIdUtils.getUmengAppKey(AppContext.getAppContext()));
        } else {
            request.setApplicationId(AppContext.getApplicationId());
        }

        request.setAppId(PayApi.getAppId());
        request.setOrderNo(orderNo);
        request.setResult(result);
        request.setFailMsg(failMsg);
        // Reports the outcome of a resend for one order in a single post with no retry, sending
        // both the application id and the app id from PayApi.
        PayContext.post(request, PayApi.getServerUrl(), "/PayServer/pay/upResendResult.do", (new TypeToken<NetResultBean>() {
        }).getType(), callback);
    }

    @Override
    public void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> callback) {
        PayLog.logInfo("PayModule-PayManagerCom", "COMPayUtil---queryFixOrder");
        PayQueryFixOrderIn request = new PayQueryFixOrderIn();
        if (AppType.SDK.equals(AppContext.getAppType())) {
            request.setApplicationId(UnionIdUtils.getUmengAppKey(AppContext.getAppContext()));
        } else {
            request.setApplicationId(AppContext.getApplicationId());
        }

        // The user id is an empty string when no stored login record can be read, so the query is
        // still sent without a logged-in user.
        request.setAppId(PayApi.getAppId());
        request.setChnl(AppContext.getChannel());
        request.setPkg(AppContext.getAppContext().getPackageName());
        request.setAppVer(AppContext.getVersionName(AppContext.getAppContext()));
        request.setDeviceId(AppContext.getDeviceId(false));
        request.setUserId(PayApi.getUserId(context));
        PayContext.post(request, PayApi.getServerUrl(), "/PayServer/pay/qryFixOrder.do", (new TypeToken<PayQryFixOrderOut>() {
        }).getType(), callback);
    }

    @Override
    public void verifyOrder(String chnl, String orderNo, String platOrderNo, String productId, int orderType, String credentials, int quantity, String userId, VerifyResultListener<PayVerifyOrderNoResponse> listener) {
        PayLog.logInfo("PayModule-PayManagerCom", "COMPayUtil---verifyOrder");
        // Unlike the other builders, the verification request carries no application id; it is
        // filled from the arguments plus the package name and domain group. It is final so the
        // runnable below can capture it.
        final VerifyOrderIn request = new VerifyOrderIn();
        request.setChnl(chnl);
        request.setOrderNo(orderNo);
        request.setPlatOrderNo(platOrderNo);
        request.setQuantity(quantity);
        request.setProductId(productId);
        request.setOrderType(orderType);
        request.setCredentials(credentials);
        request.setPkgName(AppContext.getAppContext().getPackageName());
        request.setGroup(GameDomainConfig.getInstance().getGroup());
        request.setUserId(userId);
        // The emptiness check comes first so a null channel skips the contains call instead of
        // throwing. Only channels containing this substring get a client id from config.
        if (!TextUtils.isEmpty(chnl) && chnl.contains("huawei")) {
            request.setClientId(ConfigReader.readConfig("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID"));
        }

        // The statement after this log casts the tracked context to Activity, so a non-Activity
        // context throws ClassCastException and nothing is scheduled.
        PayLog.logInfo("PayModule-PayManagerCom", "verifyOrder params : " + request);
        ((Activity)AppContext.getActivityTracker().getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // VerifyRetryManager receives the value 10 and reports through the listener rather
                // than a ResultCallback.
                VerifyRetryManager.getInstance().postDelayVerify(request, PayApi.getServerUrl(), "/PayServer/payAuth/OrderToVerify", (new TypeToken<PayVerifyOrderNoResponse>() {
                }).getType(), 10, listener);
            }
        });
    }

    @Override
    public void upPayStatus(String orderNo, String extraInfo, String payStatus, final String platOrderNo, final int resCode, final String resMsg, final String receipt, final float amount, final String currency, final String orderType, final int prodNum, final ResultCallback<NetResultBean> callback) {
        PayLog.logInfo("PayModule-PayManagerCom", "COMPayUtil---upPayStatus");
        final PayUpResultIn request = new PayUpResultIn();
        // Here the app-type choice fills the app id field, and PayApi.getAppId is not sent, unlike
        // in upSendStatus.
        if (AppType.SDK.equals(AppContext.getAppType())) {
            request.setAppId(UnionIdUtils.getUmengAppKey(AppContext.getAppContext()));
        } else {
            request.setAppId(AppContext.getApplicationId());
        }

        request.setOrderNo(orderNo);
        request.setPayStatus(payStatus);
        // The pay date is the current epoch time in milliseconds, written as a decimal string.
        request.setPayDate("" + System.currentTimeMillis());
        request.setPlatOrderNo(platOrderNo);
        // -1 stands for no result code, so the field keeps its default instead of being sent. For
        // example, resCode 0 is sent while -1 is omitted.
        if (resCode != -1) {
            request.setResCode(resCode);
        }

        request.setResMsg(resMsg);
        request.setReceipt(receipt);
        request.setAmount(amount);
        request.setCurrency(currency);
        request.setProdNum(prodNum);
        request.setOrderType(orderType);
        ((Activity)AppContext.getActivityTracker().getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // Posted through PayRetryUtil.postDelay with edition 2.1 under the key pver, on
                // the UI thread of the tracked activity, which must be an Activity for the cast
                // above to succeed.
                PayRetryUtil.getInstance().postDelay(request, PayApi.getServerUrl(), "/PayServer/pay/upPayResultNew.do", (new TypeToken<NetResultBean>() {
                }).getType(), "2.1", "pver", 10, callback);
            }
        });
    }

    @Override
    public void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt, ResultCallback<NetResultBean> callback) {
        PayLog.logInfo("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
        final PaySendResultIn request = new PaySendResultIn();
        if (AppType.SDK.equals(AppContext.getAppType())) {
            request.setApplicationId(UnionIdUtils.getUmengAppKey(AppContext.getAppContext()));
        } else {
            request.setApplicationId(AppContext.getApplicationId());
        }

        request.setAppId(PayApi.getAppId());
        request.setOrderNo(orderNo);
        request.setStatus(status);
        request.setPlatOrderNo(platOrderNo);
        // The finish date uses the same epoch-millisecond string format as the pay date in
        // upPayStatus.
        request.setFinishDate("" + System.currentTimeMillis());
        request.setResMsg(resMsg);
        request.setReceipt(receipt);
        ((Activity)AppContext.getActivityTracker().getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // Uses the same retry path and edition as upPayStatus; only the endpoint and the
                // request type differ.
                PayRetryUtil.getInstance().postDelay(request, PayApi.getServerUrl(), "/PayServer/pay/upSendResultNew.do", (new TypeToken<NetResultBean>() {
                }).getType(), "2.1", "pver", 10, callback);
            }
        });
    }

    @Override
    public void upRefundProductResult(String orderNo, ResultCallback<NetResultBean> callback) {
        AppLog.print("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
        HashMap<String, Object> params = new HashMap();
        params.put("orderNo", orderNo);
        if (AppType.SDK.equals(AppContext.getAppType())) {
            params.put("aid", UnionIdUtils.getUmengAppKey(AppContext.getAppContext()));
        } else {
            params.put("aid", AppContext.getApplicationId());
        }

        params.put("deviceId", AppContext.getDeviceId(false));
        // The map holds Object values, so postObjectForm is used instead of postStringForm. Like
        // the refund list query, it posts once.
        PayContext.postObjectForm(params, PayApi.getServerUrl(), "/PayServer/refund/finish", (new TypeToken<NetResultBean>() {
        }).getType(), callback);
    }

    @Override
    public void newOrder(Context context, String prodId, String prodName, String body, float amount, String payChnl, String ext, String bizInfo, ResultCallback callback) {
        PayNewOrderIn request = new PayNewOrderIn();
        // The app-type choice fills appId here, while the PayApi app id goes into gameId and
        // becomes "0" when none is configured.
        if (AppType.SDK.equals(AppContext.getAppType())) {
            request.setAppId(UnionIdUtils.getUmengAppKey(AppContext.getAppContext()));
        } else {
            request.setAppId(AppContext.getApplicationId());
        }

        request.setGameId(PayApi.getAppId());
        request.setAppVer(AppContext.getVersionName(AppContext.getAppContext()));
        request.setPkg(AppContext.getAppContext().getPackageName());
        request.setChnl(AppContext.getChannel());
        request.setModel(AppContext.getDeviceModel());
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(AppContext.getDeviceId(false));
        request.setUserId(PayApi.getUserId(context));
        request.setLang(LocaleUtils.getInstance().getLanguageTag(AppContext.getAppContext()));
        request.setProdId(prodId);
        request.setProdName(prodName);
        request.setBody(body);
        request.setAmount(amount);
        request.setPayChnl(payChnl);
        request.setInstVer(CommonConfigUtils.getInstallVersion(AppContext.getAppContext()));
        request.setAndroidId(AppContext.getAndroidId());
        // ext1 carries the platform key from PayManagerCom, and ext2 carries the caller's ext
        // string unchanged.
        request.setExt1(PayManagerCom.getPlatKeyStatic());
        request.setExt2(ext);
        request.setChnlFlag(ChannelProvider.getInstance().getUmengChannel());
        request.setChnlCountry(ChannelProvider.getInstance().getStoredChannel());
        request.setChnlAb(ChannelProvider.getInstance().getChannelIdText());
        request.setChnlAzb(ChannelProvider.getInstance().getChannelIdCache());
        request.setGaid(DeviceIdCache.getInstance().getDeviceId());
        request.setAfid(UnionIdUtils.getAppsFlyerId(context));
        request.setOaid(DevicesUtils.getHardwareInfo());
        request.setAdid(VideoPromotionChecker.getDauAppId());
        request.setChnl2Flag(ChannelProvider.getInstance().getAppChannel());
        PayLog.logInfo("PayModule-PayManagerCom", "businessInfo : " + bizInfo);
        // bizInfo is URL-encoded as UTF-8. If encoding throws, for example on a null bizInfo, the
        // exception is only printed and the order is still posted without biz info.
        try {
            request.setBizInfo(URLEncoder.encode(bizInfo, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ext3 is a JSON map of the current game statistics, URL-encoded as UTF-8. Empty or null
        // names are stored as empty strings, and modelLevel is stored as returned. Any exception
        // here drops only ext3, and key order in the JSON follows HashMap iteration rather than
        // insertion.
        try {
            HashMap extMap = new HashMap();
            boolean isEmpty = TextUtils.isEmpty(StatisticFilter.getInstance().getMainGameName());
            Object emptyValue = "";
            String value = !isEmpty ? StatisticFilter.getInstance().getMainGameName() : "";
            extMap.put("mainGameName", value);
            isEmpty = TextUtils.isEmpty(StatisticFilter.getInstance().getGameName());
            value = isEmpty ? "" : StatisticFilter.getInstance().getGameName();
            extMap.put("gameName", value);
            // Resets value to the empty string before the mode name check, so a missing mode name
            // is never filled with the game name from the step above.
            value = (String)emptyValue;
            if (!TextUtils.isEmpty(StatisticFilter.getInstance().getModeName())) {
                value = StatisticFilter.getInstance().getModeName();
            }

            extMap.put("modelName", value);
            extMap.put("modelLevel", StatisticFilter.getInstance().getGameLevel());
            request.setExt3(URLEncoder.encode((new Gson()).toJson(extMap), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        PayLog.logInfo("PayModule-PayManagerCom", "newOrder params : " + request);
        // Posted once with edition 2.2 under the key apiVer, and the reply is parsed as
        // PayNewOrderOut.
        PayContext.postWithEdition(request, PayApi.getServerUrl(), "/PayServer/pay/v2/newOrder.do", (new TypeToken<PayNewOrderOut>() {
        }).getType(), "2.2", "apiVer", callback);
    }

    @Override
    public void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> callback) {
    }
}
