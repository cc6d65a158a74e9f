package com.common.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.common.ad.googlepay.PayConstant;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.pay.PayApi;
import com.common.pay.PayConfig;
import com.common.pay.PayData;
import com.common.pay.PayDataStore;
import com.common.pay.PayLog;
import com.common.pay.PayManagerCom;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.VerifyResultListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import payment.PayTracker;
import payment.SandboxPayService;

/**
 * The Google Play side of paying (PayManagerGoogle): connects billing through GooglePayHelper,
 * loads the products, launches a purchase for an order, has each signed purchase checked by the
 * pay server, then consumes it (or acknowledges a kept item or subscription) and hands it to
 * PayManagerCom for delivery. All on the main thread.
 */
public class PayManager implements PayResultCallback {
    public static final String PAY_FAILED_TIPS = "pay failed";
    public static final String USER_CANCELED_TIPS = "user canceled";
    private static final String TAG = "PayModule-PayManagerGoogle";
    private static final PayManager INSTANCE = new PayManager();

    private GooglePayHelper helper;
    private Activity activity;
    private boolean ready;
    private final Map<String, ProductInfo> products = new LinkedHashMap<>();
    /** Purchases checked with the server and being consumed/acknowledged, by token. */
    private final Map<String, Runnable> finishing = new HashMap<>();
    /** Tokens in the server check, so a purchase reported twice is checked once. */
    private final Set<String> verifying = new HashSet<>();
    private final List<Purchase> subscriptions = new ArrayList<>();
    /** A purchase query of restorePurchases is on its way: the next batch (or query failure) answers it. */
    private boolean restoring;
    /** The product of the last purchase sheet launched. */
    private String buying = "";

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String base64PublicKey) {
        this.activity = activity;
        ready = false;
        products.clear();
        subscriptions.clear();
        finishing.clear();
        verifying.clear();
        helper = new GooglePayHelper();
        helper.init(activity, base64PublicKey, this);
    }

    public void onResume() {
        if (helper != null) {
            helper.onResume();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public Activity getActivity() {
        return activity;
    }

    public List<ProductInfo> getProductInfos() {
        return new ArrayList<>(products.values());
    }

    public ProductInfo getProductInfo(String sku) {
        return products.get(sku);
    }

    /** The store's price of a one-time product in micros; -1 while its details are not loaded. */
    public long getPriceMicros(String sku) {
        Object details = helper == null ? null : helper.getProductDetailsMap().get(sku);
        ProductDetails.OneTimePurchaseOfferDetails offer = details instanceof ProductDetails ? ((ProductDetails) details).getOneTimePurchaseOfferDetails() : null;
        return offer == null ? -1 : offer.getPriceAmountMicros();
    }

    @Override
    public void onBillingReady() {
        ready = true;
        List<String> inApp = new ArrayList<>();
        List<String> subs = new ArrayList<>();
        for (PayConstant$PayItem item : PayConstant$PayItem.values()) {
            (BillingClient.ProductType.SUBS.equals(PayConfig.getInstance().getItemBySku(item.sku).getProductType()) ? subs : inApp).add(item.sku);
        }
        loadProducts(BillingClient.ProductType.INAPP, inApp);
        if (!subs.isEmpty() && helper.areSubscriptionsSupported2()) {
            loadProducts(BillingClient.ProductType.SUBS, subs);
        }
        helper.showInAppMessages();
        PayManagerCom.getInstance().onPlatformReady();
    }

    private void loadProducts(String type, List<String> skus) {
        if (skus.isEmpty()) {
            return;
        }
        helper.queryProductInfos(type, skus, infos -> {
            for (ProductInfo info : infos) {
                products.put(info.getSku(), info);
            }
            PayLog.logInfo(TAG, "products loaded: " + new Gson().toJson(infos));
        });
    }

    @Override
    public void onSetupFailed() {
        ready = false;
        restoring = false;
        PayLog.logInfo(TAG, "billing setup failed");
    }

    /**
     * Launches the store's purchase sheet for an order. The failure listener hears a cancel or a
     * failure; a paid purchase comes back through onPurchasesVerified.
     */
    public void buy(final String sku, final PurchaseFailListener failListener) {
        buying = sku;
        Object details = helper == null ? null : helper.getProductDetailsMap().get(sku);
        if (details != null) {
            helper.launchPurchaseFlow(activity, sku, details, failListener);
            return;
        }
        if (helper == null) {
            GooglePayHelper.notifyFailure(sku, PAY_FAILED_TIPS, "billing not connected", failListener);
            return;
        }
        // Not loaded yet: the product is asked for first.
        String type = PayConfig.getInstance().getItemBySku(sku).getProductType();
        helper.queryProductDetails(type, Collections.singletonList(sku), (result, list) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                helper.cacheProductDetails(sku, list.get(0));
                helper.launchPurchaseFlow(activity, sku, list.get(0), failListener);
            } else {
                GooglePayHelper.notifyFailure(sku, PAY_FAILED_TIPS, "product unavailable: " + result.getResponseCode(), failListener);
            }
        });
    }

    /**
     * Asks the store for the purchases the device owns; the kept ones go to the game as restored.
     * False when billing is not connected.
     */
    public boolean restorePurchases() {
        if (helper == null || !ready) {
            return false;
        }
        restoring = true;
        helper.queryPurchases();
        return true;
    }

    /** The owned subscriptions, as the subscription status query wants them. */
    public List<QuerySubsRequest.QueryItem> getSubscriptionItems() {
        List<QuerySubsRequest.QueryItem> items = new ArrayList<>();
        for (Purchase p : subscriptions) {
            items.add(new QuerySubsRequest.QueryItem(p.getPurchaseToken(), p.getProducts().get(0)));
        }
        return items;
    }

    /**
     * A batch of signature-checked purchases: the answer to the restore query when one is on its
     * way, else to the purchase sheet (or a resume query); one holding nothing for the open
     * purchase sheet fails its order.
     */
    @Override
    public void onPurchasesVerified(List<Purchase> verified) {
        List<Purchase> list = new ArrayList<>(verified);
        boolean restored = restoring;
        restoring = false;
        boolean answered = false;
        List<Map<String, String>> kept = new ArrayList<>();
        for (Purchase purchase : list) {
            answered |= purchase.getProducts().contains(buying);
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.getProducts().isEmpty()) {
                continue;
            }
            String sku = purchase.getProducts().get(0);
            if (isSubscription(sku)) {
                remember(purchase);
            }
            if (purchase.isAcknowledged()) {
                Map<String, String> map = new HashMap<>();
                map.put("productId", sku);
                map.put("orderId", TextUtils.isEmpty(purchase.getOrderId()) ? "" : purchase.getOrderId());
                kept.add(map);
            } else {
                verify(purchase, sku);
            }
        }
        if (restored) {
            PayManagerCom.getInstance().onRestored(kept);
        } else if (!answered) {
            PayManagerCom.getInstance().onPurchaseMissing(buying);
        }
    }

    @Override
    public void onPurchasesQueryFailed() {
        restoring = false;
    }

    private void remember(Purchase purchase) {
        for (int i = 0; i < subscriptions.size(); i++) {
            if (subscriptions.get(i).getPurchaseToken().equals(purchase.getPurchaseToken())) {
                subscriptions.set(i, purchase);
                return;
            }
        }
        subscriptions.add(purchase);
    }

    private static boolean isSubscription(String sku) {
        return BillingClient.ProductType.SUBS.equals(PayConfig.getInstance().getItemBySku(sku).getProductType());
    }

    /** Kept items and subscriptions are acknowledged; the rest are consumed. */
    private static boolean isKept(String sku) {
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(PayConstant$PayItem.getProductIdBySku(sku));
        return isSubscription(sku) || (item != null && item.type == PayConstant.TYPE_KEPT);
    }

    /**
     * The order of the purchase: the local order of the sku whose sign went with the purchase as
     * its account id; the newest order of the sku when none matches.
     */
    private PayData orderOf(Purchase purchase, String sku) {
        List<PayData> orders = PaySqliteHelper.getInstance(activity).queryBySku(sku);
        String sign = purchase.getAccountIdentifiers() == null ? null : purchase.getAccountIdentifiers().getObfuscatedAccountId();
        for (PayData order : orders) {
            if (!TextUtils.isEmpty(sign) && sign.equals(order.orderSign)) {
                return order;
            }
        }
        return orders.isEmpty() ? null : orders.get(0);
    }

    private void verify(final Purchase purchase, final String sku) {
        final String token = purchase.getPurchaseToken();
        if (!verifying.add(token)) {
            return;
        }
        PayData order = orderOf(purchase, sku);
        final String orderNo = order == null ? "" : order.orderNum;
        final String platOrderNo = TextUtils.isEmpty(purchase.getOrderId()) ? "" : purchase.getOrderId();
        if (order != null) {
            PayDataStore.getInstance().saveOrderStatus(activity, orderNo, PaySqliteHelper.PayStatus.FINISHED, platOrderNo, "", 0, purchase.getOriginalJson());
        }
        final boolean kept = isKept(sku);
        PayTracker.reportPayResult(true, sku);
        PayTracker.startOrderVerify(sku);
        PayApi.verifyOrder(PayManagerCom.getInstance().getPayChannel(""), orderNo, platOrderNo, sku,
                kept ? PayConstant.TYPE_KEPT : PayConstant.TYPE_CONSUMABLE, token, 1, PayApi.getUserId(activity),
                SandboxPayService.testEnv ? "1" : "0", new VerifyResultListener<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse response) {
                        PayLog.logInfo(TAG, "verified sku:" + sku + ", order:" + orderNo);
                        PayTracker.reportOrderVerify(true, sku);
                        finishing.put(token, () -> PayManagerCom.getInstance().onPaid(orderNo, sku, platOrderNo, purchase.getOriginalJson(), kept));
                        if (kept) {
                            helper.acknowledgePurchase(token);
                        } else {
                            helper.consumePurchase(token);
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        PayLog.logInfo(TAG, "verify failed sku:" + sku + ", code:" + code + ", msg:" + errorMsg);
                        PayTracker.reportOrderVerify(false, sku);
                        verifying.remove(token);
                        PayManagerCom.getInstance().onPayFailed(orderNo, sku, PayConstant.CODE_VERIFY_FAILED, errorMsg, false);
                    }
                });
    }

    @Override
    public void onPurchaseTokenHandled(String purchaseToken, BillingResult billingResult) {
        Runnable done = finishing.remove(purchaseToken);
        verifying.remove(purchaseToken);
        helper.removePendingToken(purchaseToken);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (done != null) {
                done.run();
            }
        } else {
            // Still owned: the next restore checks it again.
            PayLog.logInfo(TAG, "consume/acknowledge failed: " + billingResult.getResponseCode());
        }
    }
}
