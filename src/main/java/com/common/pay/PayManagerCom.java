package com.common.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.ad.PayManager;
import com.common.ad.ProductInfo;
import com.common.ad.googlepay.PayConstant;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.ad.googlepay.QuerySubsResponse;
import com.common.ad.googlepay.SubsStatusQuery;
import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.EventTracker;
import com.common.game.GameActivity;
import com.common.pay.bean.PayOrderInfoListOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiCallback;
import locator.ServiceLocator;
import payment.PayTracker;
import util.AppInfoUtils;

/**
 * The pay module as the game sees it (COMPayUtil). The game calls the static methods; the answers
 * come through sdk.AppContext: 23 order created, 24 paid, 25 failed, 33 store result, 26 restored
 * kept items, 27 orders that failed at the store, 28 orders to deliver again, 29 subscription
 * status, 30 refunded orders, 31 given gifts. Orders are made with the pay server; the store side
 * is PayManager. Billing starts with the game activity.
 */
public class PayManagerCom {
    /** Manifest meta-data with the app's Base64 RSA key of Google Play; purchases are checked against it. */
    public static final String PUBLIC_KEY_SETTING = "GOOGLE_PAY_PUBLIC_KEY";
    private static final String TAG = "PayModule-PayManagerCom";
    private static final String STATUS_SUCCESS = "1";
    private static final String STATUS_FAILED = "2";
    private static final PayManagerCom INSTANCE = new PayManagerCom();

    private Application app;
    private PayProgressDialog progress;
    /** The order whose purchase sheet is open. */
    private String currentOrder = "";

    public static PayManagerCom getInstance() {
        return INSTANCE;
    }

    /** The pay channel of the app's store ("" asks for the default one). */
    public String getPayChannel(String platKey) {
        return TextUtils.isEmpty(platKey) ? PayConstant.PAY_CHANNEL_GOOGLE : platKey;
    }

    public static String getPlatKeyStatic() {
        return getInstance().getPayChannel("");
    }

    /** Joins the pay module to the app: billing connects when the game activity is created. */
    public void init(Application application) {
        if (app == application) {
            return;
        }
        app = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof GameActivity) {
                    PayManager.getInstance().init(activity, publicKey(activity));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof GameActivity) {
                    PayManager.getInstance().onResume();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static String publicKey(Context context) {
        try {
            ApplicationInfo info = AppInfoUtils.getApplicationInfo(context);
            return info.metaData == null ? "" : info.metaData.getString(PUBLIC_KEY_SETTING, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // ---- the game's calls ----

    /** Buys the product of a payId: 23 once the order exists, then 24 (paid) or 25 (failed). */
    public static void pay(String payId) {
        getInstance().startPay(payId);
    }

    /** The store's products with their prices, as JSON (empty until billing has loaded them). */
    public static String getProductList() {
        return new Gson().toJson(PayManager.getInstance().getProductInfos());
    }

    /** Finishes what is left: owned purchases (26 for kept items), orders, fix orders, refunds. */
    public static void restore() {
        getInstance().restoreOrders();
    }

    /** 29 for each subscription the device owns. */
    public static void querySubscriptions() {
        SubsStatusQuery.querySubs(PayManager.getInstance().getSubscriptionItems(), new ApiCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean bean) {
                sdk.AppContext game = sdk.AppContext.getInstance();
                if (bean instanceof QuerySubsResponseV3 && ((QuerySubsResponseV3) bean).getData() != null
                        && ((QuerySubsResponseV3) bean).getData().getPayOrderDtoList() != null) {
                    for (QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO sub : ((QuerySubsResponseV3) bean).getData().getPayOrderDtoList()) {
                        game.notifySubscriptionResult(sub.getProdId(), sub.getIsExpired() == 1 ? 0 : 1, sub.getEndTimeOfPeriod());
                    }
                } else if (bean instanceof QuerySubsResponse && ((QuerySubsResponse) bean).getResult() != null) {
                    for (QuerySubsResponse.SubStatus sub : ((QuerySubsResponse) bean).getResult()) {
                        game.notifySubscriptionResult(sub.getProductId(), sub.getStatus(), sub.getExpiresDate());
                    }
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                PayLog.logInfo(TAG, "querySubscriptions failed: " + code + " " + msg);
            }
        });
    }

    /** 31 with the gifts given to this device (empty when there are none or the feature is off). */
    public static void queryGivenGifts() {
        GivenGiftProvider provider = ServiceLocator.getInstance().getService(GivenGiftProvider.class);
        if (provider == null) {
            sdk.AppContext.getInstance().notifyQryIxmeTec(new ArrayList<>());
            return;
        }
        provider.getQryIxmeTec(list -> sdk.AppContext.getInstance().notifyQryIxmeTec(list));
    }

    /** The game has given the gifts of these comma-joined order numbers. */
    public static void finishGivenGifts(String orderNos) {
        GivenGiftProvider provider = ServiceLocator.getInstance().getService(GivenGiftProvider.class);
        if (provider != null) {
            provider.upSendIxmeTecResult(orderNos);
        }
    }

    // ---- buying ----

    private void startPay(String payId) {
        final PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(payId);
        final PayManager platform = PayManager.getInstance();
        if (item == null || !platform.isReady()) {
            fail("", payId, PayConstant.CODE_FAILED, item == null ? "unknown product: " + payId : "billing not ready");
            return;
        }
        event("pay_click", item.sku);
        final Activity activity = platform.getActivity();
        PayTracker.startPayPreparation();
        showProgress(activity);
        PayTracker.reportCreateOrderPre();
        PayTracker.startCreateOrder();
        PayApi.newOrderNoBizInfo(activity, item.sku, item.title, item.des, CommonUtils.parseFloat(item.price, 0f),
                getPayChannel(""), "", new ResultCallback<PayNewOrderOut>() {
                    @Override
                    public void onSuccess(PayNewOrderOut out) {
                        hideProgress();
                        final String orderNo = out.getOrderNo();
                        PayTracker.reportCreateOrder(true, item.sku);
                        PayTracker.reportBeforePay(true, item.sku, "");
                        PayDataStore.getInstance().savePayData(activity, new PayData(orderNo, item.sku, String.valueOf(item.type), out.getOrderSign()));
                        currentOrder = orderNo;
                        sdk.AppContext.getInstance().handleOpenUrl(orderNo);
                        PayTracker.startCallPaySdkApi();
                        platform.buy(item.sku, (sku, code, desc, exception) -> onPayFailed(orderNo, sku, code, desc, true));
                        PayTracker.reportCallPaySdkApi(true, item.sku);
                        PayTracker.startPayResult(item.sku);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        hideProgress();
                        PayTracker.reportCreateOrder(false, item.sku);
                        PayTracker.reportBeforePay(false, item.sku, PayTracker.createOrderScene);
                        fail("", item.sku, CommonUtils.toInt(code, PayConstant.CODE_FAILED), errorMsg);
                    }
                });
    }

    /**
     * A purchase checked by the pay server and consumed (or acknowledged): reported to the server
     * and the game, removed from the local store, then its delivery and revenue are reported.
     */
    public void onPaid(String orderNo, final String sku, String platOrderNo, String receipt, boolean kept) {
        PayTracker.startAfterPay(sku);
        if (orderNo.equals(currentOrder)) {
            currentOrder = "";
        }
        float amount = amountOf(sku);
        String currency = currencyOf(sku);
        PayApi.upPayStatus(orderNo, "", STATUS_SUCCESS, platOrderNo, -1, "", receipt, amount, currency,
                String.valueOf(kept ? PayConstant.TYPE_KEPT : PayConstant.TYPE_CONSUMABLE), 1, null);
        sdk.AppContext game = sdk.AppContext.getInstance();
        game.handleMessage(orderNo, receipt);
        game.notifyPlatPayResult(orderNo, STATUS_SUCCESS, "", platOrderNo, System.currentTimeMillis(), receipt);
        if (!TextUtils.isEmpty(orderNo)) {
            PayDataStore.getInstance().deleteOrder(orderNo);
        }
        PayTracker.startSendProperty(sku);
        PayApi.upSendStatus(orderNo, STATUS_SUCCESS, platOrderNo, "", receipt, new ResultCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean bean) {
                PayTracker.reportSendProperty(true, sku);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                PayTracker.reportSendProperty(false, sku);
            }
        });
        reportRevenue(amount, currency, sku);
        PayTracker.reportAfterPay(true, sku);
        PayTracker.reportAllScene(true, sku, "");
        event("pay_success", sku);
    }

    /**
     * A purchase that did not happen. A dropped order (cancel or store failure) is reported to the
     * server and removed; a purchase the server rejected stays for the next restore.
     */
    public void onPayFailed(String orderNo, String sku, int code, String msg, boolean dropOrder) {
        if (orderNo.equals(currentOrder)) {
            currentOrder = "";
        }
        if (dropOrder && !TextUtils.isEmpty(orderNo)) {
            PayApi.upPayStatus(orderNo, "", STATUS_FAILED, "", code, msg, "", amountOf(sku), currencyOf(sku),
                    String.valueOf(typeOf(sku)), 1, null);
            PayDataStore.getInstance().deleteOrder(orderNo);
        }
        fail(orderNo, sku, code, msg);
    }

    /**
     * The store's answer to the open purchase sheet held no purchase of it (a purchase failing the
     * signature check is dropped): the pay failed; the order stays for the next restore.
     */
    public void onPurchaseMissing(String sku) {
        if (!currentOrder.isEmpty()) {
            onPayFailed(currentOrder, sku, PayConstant.CODE_FAILED, PayManager.PAY_FAILED_TIPS, false);
        }
    }

    private void fail(String orderNo, String sku, int code, String msg) {
        event("pay_fail", sku);
        sdk.AppContext.getInstance().payFailedCallback(orderNo, code, msg);
    }

    // ---- restoring ----

    /** Billing is connected: what was left unfinished is finished now. */
    public void onPlatformReady() {
        restoreOrders();
    }

    private void restoreOrders() {
        event("resume_request", "");
        if (!PayManager.getInstance().restorePurchases()) {
            queryOrderStatus();
        }
        queryFixOrders();
        queryRefunds();
    }

    /**
     * The store's purchases are handled (kept items listed, unfinished ones in checking): the
     * local orders still without a purchase are asked about now.
     */
    public void onRestored(List<Map<String, String>> kept) {
        event("resume_success", "");
        sdk.AppContext.getInstance().notifyStartRestoreStatic(kept);
        queryOrderStatus();
    }

    /**
     * Local orders the server says were not paid (other than the one being bought) failed at the
     * store: they are removed and reported (27). Paid ones are finished by the store restore.
     */
    private void queryOrderStatus() {
        String orderNos = PayDataStore.getInstance().getOrderNumbers(app);
        if (TextUtils.isEmpty(orderNos)) {
            return;
        }
        PayApi.qryPayStatus(orderNos, new ResultCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean bean) {
                Map<String, PayData> pending = new HashMap<>();
                for (PayData d : PaySqliteHelper.getInstance(app).queryPendingPayData()) {
                    pending.put(d.orderNum, d);
                }
                List<Map<String, String>> failed = new ArrayList<>();
                for (String[] status : statuses(bean)) {
                    PayData order = pending.get(status[0]);
                    if (order == null || "1".equals(status[2]) || order.orderNum.equals(currentOrder)) {
                        continue;
                    }
                    PayDataStore.getInstance().deleteOrder(order.orderNum);
                    failed.add(entry(order.orderNum, order.sku));
                }
                if (!failed.isEmpty()) {
                    sdk.AppContext.getInstance().notifyFailedOrdersByPlat(failed);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                PayLog.logInfo(TAG, "qryPayStatus failed: " + code + " " + errorMsg);
            }
        });
    }

    /** {orderNo, prodId, "1" when paid} of each order of a status answer (legacy or V3). */
    private static List<String[]> statuses(NetResultBean bean) {
        List<String[]> list = new ArrayList<>();
        if (bean instanceof PayQryStatusOut && ((PayQryStatusOut) bean).getResult() != null) {
            for (PayQryStatus s : ((PayQryStatusOut) bean).getResult()) {
                list.add(new String[]{s.getOrderNo(), s.getProdId(), "1".equals(s.getPlatStatus()) ? "1" : "0"});
            }
        } else if (bean instanceof PayOrderInfoListOutV3 && ((PayOrderInfoListOutV3) bean).getData() != null) {
            for (PayOrderInfoListOutV3.DataDTO d : ((PayOrderInfoListOutV3) bean).getData()) {
                list.add(new String[]{d.getOrderNo(), d.getProdId(), d.getPayStatus() == 20 || d.getPayStatus() == 21 ? "1" : "0"});
            }
        }
        return list;
    }

    /** Orders the server asks to deliver again go to the game (28), then are reported as sent. */
    private void queryFixOrders() {
        PayApi.queryFixOrder(app, new ResultCallback<PayQryFixOrderOut>() {
            @Override
            public void onSuccess(PayQryFixOrderOut out) {
                if (out.getResult() == null || out.getResult().isEmpty()) {
                    return;
                }
                List<Map<String, String>> list = new ArrayList<>();
                for (PayQryFixOrderOut.FixOrder order : out.getResult()) {
                    Map<String, String> map = entry(order.getOrderNo(), order.getProdId());
                    map.put("prodNum", String.valueOf(order.getProdNum()));
                    list.add(map);
                }
                sdk.AppContext.getInstance().notifyFixOrdersByPlat(list);
                for (PayQryFixOrderOut.FixOrder order : out.getResult()) {
                    PayApi.upResendResult(order.getOrderNo(), STATUS_SUCCESS, "", null);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                PayLog.logInfo(TAG, "queryFixOrder failed: " + code + " " + errorMsg);
            }
        });
    }

    /** Refunded orders go to the game (30), then are reported as taken back. */
    private void queryRefunds() {
        PayApi.queryRefundProduct(app, new ResultCallback<PayQryRefundProductOut>() {
            @Override
            public void onSuccess(PayQryRefundProductOut out) {
                if (out.getData() == null || out.getData().isEmpty()) {
                    return;
                }
                List<Map<String, String>> list = new ArrayList<>();
                for (PayQryRefundProductOut.RefundOrder order : out.getData()) {
                    list.add(entry(order.getOrderNo(), order.getProdId()));
                }
                sdk.AppContext.getInstance().notifyRefundProduct(list);
                for (PayQryRefundProductOut.RefundOrder order : out.getData()) {
                    PayApi.upRefundProductResult(order.getOrderNo(), null);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                PayLog.logInfo(TAG, "queryRefundProduct failed: " + code + " " + errorMsg);
            }
        });
    }

    // ---- helpers ----

    /** pay_level_* (PurchaseRevenueReport) and AppsFlyer's purchase revenue. */
    private void reportRevenue(float amount, String currency, String sku) {
        ReportAppPurchaseProvider report = ServiceLocator.getInstance().getService(ReportAppPurchaseProvider.class);
        if (report != null) {
            report.reportAdsAndPayRevenue(amount);
        }
        AppsFlyerProvider appsFlyer = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if (appsFlyer != null) {
            appsFlyer.onEventRevenue(app, amount, PayConfig.getInstance().getItemBySku(sku).getProductType(), sku, currency);
        }
    }

    /** The store's price (from its micros) or else the product list's price. */
    private static float amountOf(String sku) {
        long micros = PayManager.getInstance().getPriceMicros(sku);
        if (micros >= 0) {
            return micros / 1_000_000f;
        }
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(PayConstant$PayItem.getProductIdBySku(sku));
        return item == null ? 0f : CommonUtils.parseFloat(item.price, 0f);
    }

    private static String currencyOf(String sku) {
        ProductInfo info = PayManager.getInstance().getProductInfo(sku);
        return info == null || TextUtils.isEmpty(info.getPriceCountryCode()) ? "" : info.getPriceCountryCode();
    }

    private static int typeOf(String sku) {
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(PayConstant$PayItem.getProductIdBySku(sku));
        return item == null ? PayConstant.TYPE_CONSUMABLE : item.type;
    }

    private static Map<String, String> entry(String orderNo, String prodId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("prodId", prodId);
        return map;
    }

    private static void event(String name, String sku) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(sku)) {
            map.put("productId", sku);
        }
        EventTracker.sendEventWithParamsDefault(name, map);
    }

    private void showProgress(Activity activity) {
        hideProgress();
        if (activity != null && !activity.isFinishing()) {
            progress = new PayProgressDialog(activity, 0);
            progress.show();
        }
    }

    private void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
    }
}
