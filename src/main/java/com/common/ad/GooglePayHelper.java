/*
 * Wraps the Google Play Billing client for one activity. It connects, queries product details and
 * owned purchases, launches purchases, and consumes or acknowledges tokens, sending results to a
 * PayResultCallback and a per-purchase PurchaseFailListener. init must run first: it stores the
 * context, public key and callback, and builds the BillingClient that the other calls use. Billing
 * requests pass through executeServiceRequest, which runs them at once when connected, queues them
 * while a connection is in progress, or else starts a connection that runs them on success. New
 * purchase updates and purchase queries both end in handlePurchasesUpdated on the main thread,
 * which keeps only signature-checked purchases and reports them together.
 */
package com.common.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.common.common.AppContext;
import com.common.pay.PayData;
import com.common.pay.PayLog;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayStatisticUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import payment.PayTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePayHelper implements PurchasesUpdatedListener {

    /**
     * Set by init and read by verifySignature; because it is static, the most recent init call
     * sets it for every instance.
     */
    private static String publicKey = "";
    /**
     * Holds the purchases that passed the signature check in the current update; it is cleared at
     * the start of each update and then handed to onPurchasesVerified.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Both flags are volatile, so writes made in billing callbacks are visible to the thread that
     * calls executeServiceRequest.
     */
    private volatile boolean connecting;
    private volatile boolean connected;
    private BillingClient billingClient;
    private Context activity;
    private PayResultCallback callback;
    /**
     * Tokens already sent for consume or acknowledge; the set is created lazily, and a token stays
     * in it until removePendingToken drops it.
     */
    private Set<String> pendingTokens;
    /**
     * Requests queued while a connection attempt is in progress; they run and are cleared once
     * setup succeeds.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Stays -1 until setup reports a code and is reset to -1 on disconnect; onResume re-queries
     * purchases only while it equals OK.
     */
    private int billingResponseCode = -1;
    /**
     * Product of the purchase in flight, set by launchPurchaseFlow; while it is empty, failed or
     * cancelled updates are not reported to anyone.
     */
    private String currentSku = "";
    private PurchaseFailListener failListener;
    /**
     * Product details cached by product id; getProductDetailsMap exposes them read-only.
     */
    private final Map<String, Object> productDetailsMap = new ConcurrentHashMap<>();
    /**
     * Assigned on successful setup; every use of it in this class is inside a request passed to
     * executeServiceRequest.
     */
    private BillingExecutors.BillingExecutor billingExecutor;
    /**
     * Makes onResume skip its first call, so purchases are re-queried only on later resumes.
     */
    private boolean firstResume = true;

    /**
     * Maps a currency code to an API type, loaded from the bundled google-currency.json asset on
     * the first lookup.
     */
    private Map<String, String> currencyCodeMap;

    //判断签名是否正确
    private boolean verifySignature(String signedData, String signature) {
        try {
            // Delegates the check to PurchaseChecker with the stored public key; an IOException
            // counts as an invalid signature.
            return PurchaseChecker.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e("PayModule-PayManagerGoogle-GooglePayHelper", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * A successful query is fed into onPurchasesUpdated as an OK result, so restored purchases go
     * through the same verification and callback as new ones; a failed one is reported as failed.
     */
    private void handleQueryPurchases(BillingResult billingResult, List<Purchase> list) {
        PayLog.logInfo("PayModule-PayManagerGoogle-GooglePayHelper","已拥有商品查询结束 queryPurchases ");
        // Have we been disposed of in the meantime? If so, quit.
        if (billingClient == null || billingResult.getResponseCode() !=
                BillingClient.BillingResponseCode.OK) {
            logMessage("Billing client was null or result code (" +
                    billingResult.getResponseCode() + ") was bad - quitting");
            // A missing client or a non-OK result ends with onPurchasesQueryFailed, and no
            // purchases are reported.
            callback.onPurchasesQueryFailed();
            return;
        } else {
            logMessage("Query inventory was successful.");
            purchases.clear();
            onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK)
                    .build(), list);
        }
    }

    public static void notifyFailure(String sku, String desc, String exception, PurchaseFailListener failListener) {
        // Every failure sent this way carries code 30001, while user cancellation is posted
        // directly with 30003.
        postFailure(sku, 30001,desc,exception,failListener);
    }

    public static void postFailure(String sku, int code, String desc, String exception, PurchaseFailListener failListener) {
        if (failListener != null) {
            // Calls onFail directly when already on the main thread and otherwise posts it to the
            // main looper, so onFail always runs there; with a null listener the failure is
            // dropped.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                failListener.onFail(sku,code, desc, exception);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        failListener.onFail(sku, code, desc, exception);
                    }
                });
            }
        }
    }

    //返回购买信息的监听
    //在恢复购买时会调用
    private void handlePurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        logMessage("doOnPurchasesUpdated---billingResult:" + billingResult.getResponseCode());
        // Cleared first so that onPurchasesVerified receives only this update's verified
        // purchases.
        purchases.clear();
        //购买成功
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //恢复购买list可能为空且responseCode= 0,直接走失败回调
            if (list == null) {
                if (!currentSku.equals("")) {
                    //上报埋点，支付结果
                    PayTracker.reportPayResult(false, currentSku);
                    PayTracker.reportAllScene(false, currentSku, PayTracker.payResultScene);
                    //支付成功但是恢复购买list为空，直接走支付失败的回调
                    notifyFailure(currentSku, PayManager.PAY_FAILED_TIPS, PayManager.PAY_FAILED_TIPS, failListener);
                }
                return;
            }
            // Purchases that fail the signature check are dropped, so the reported list may be
            // shorter than the input or empty; onPurchasesVerified is still called in that case.
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
            callback.onPurchasesVerified(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            PayLog.logVerbose("PayModule-PayManagerGoogle-GooglePayHelper", "支付失败:用户取消支付 onPurchasesUpdated() - user cancelled ");
            if (!currentSku.equals("")) {
                //上报埋点，支付结果
                PayTracker.reportPayResult(false, currentSku);
                PayTracker.reportAllScene(false, currentSku, PayTracker.payResultScene);
                // 用户取消支付
                postFailure(currentSku, 30003,PayManager.USER_CANCELED_TIPS,PayManager.USER_CANCELED_TIPS, failListener);
            }
        } else {
            //其他情况暂时不区分，默认为支付失败，打印原因供参考。
            PayLog.logVerbose("PayModule-PayManagerGoogle-GooglePayHelper", "支付失败:具体原因参照 google error code " + billingResult.getResponseCode());
            if (!currentSku.equals("")) {
                notifyFailure(currentSku, PayManager.PAY_FAILED_TIPS, "unknown resultCode:" + billingResult.getResponseCode(), failListener);
                // 其他情况 支付失败
                PayTracker.reportPayResult(false, currentSku);
                PayTracker.reportAllScene(false, currentSku, PayTracker.payResultScene);
            }
        }
    }


    private void logMessage(String mentor) {
        PayLog.logInfo("PayModule-PayManagerGoogle-GooglePayHelper", mentor);
    }

    //执行service 请求
    private void executeServiceRequest(Runnable runnable) {
        // Example: with connecting true and connected false, a consume request waits in
        // pendingRunnables and runs once onBillingSetupFinished reports OK.
        if (connected) {
            runnable.run();
        } else if (connecting) {
            logMessage("executeServiceRequest is service connecting");
            pendingRunnables.add(runnable);
        } else {
            //上报google支付服务断开连接埋点
            PayStatisticUtil.getInstance().reconnectBillingServiceEvent();
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    private String queryCountryApiType(String priceCountryApiCode) {
        PayLog.logInfo("PayModule-PayManagerGoogle-GooglePayHelper", "queryCountryApiTypeByCode priceCountryApiCode = " + priceCountryApiCode);
        // The asset is read and parsed only while currencyCodeMap is null, so later calls reuse a
        // successfully parsed map.
        if (currencyCodeMap == null) {
            String result = "";
            StringBuilder sb = new StringBuilder();
            try {
                //获取Assets
                InputStream is = activity.getResources().getAssets().open("google-currency.json");
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                while ((result = br.readLine()) != null) {
                    sb.append(result);
                }
                br.close();
                isr.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                PayLog.logInfo("PayModule-PayManagerGoogle-GooglePayHelper", "queryCountryApiTypeByCode read google-currency.json exception");
            }
            String jsonResult = sb.toString();

            currencyCodeMap = new Gson().fromJson(jsonResult, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        // Codes that are not in the map, or a map that could not be loaded, give an empty string.
        return currencyCodeMap != null && currencyCodeMap.containsKey(priceCountryApiCode) ? currencyCodeMap.get(priceCountryApiCode) : "";
    }

    //处理购买信息，将有效的购买数据增加 purchases 中
    private void handlePurchase(Purchase purchase) {
        // Checks the purchase's raw JSON against its signature; a purchase that fails is logged
        // and left out of purchases.
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            PayLog.logVerbose("PayModule-PayManagerGoogle-GooglePayHelper", "支付失败: 支付商品验签失败 ，请检查项目中Base64EncodedPublicKey值是否正确");
            logMessage("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        logMessage("Got a verified purchase: " + purchase);
        purchases.add(purchase);
    }

    //查询商品详情
    public void queryProductDetails(String productType, List<String> productIds, BillingCallbacks.ProductDetailsListener productDetailsListener) {
        // The product query goes through the executor, so it waits for or triggers a connection
        // like every other request.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingExecutor.queryProductDetails(billingClient, productType, productIds, productDetailsListener);
            }
        });
    }

    public void removePendingToken(String token) {
        if (pendingTokens != null && pendingTokens.contains(token)) {
            pendingTokens.remove(token);
        }
    }

    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Marked as connecting before startConnection, so requests that arrive meanwhile queue
        // instead of starting another connection.
        connecting = true;
        //建立一个异步的、昂贵的建立连接的函数，以便与我们的 onBillingSetupFinished(result) 响应
        // 无论何时调用方法，都需要建立连接。
        billingClient.startConnection(new BillingClientStateListener() {
            // Prevents the success action and the queue from running again if this listener
            // receives another setup result; it is set only after executeOnSuccess has run.
            boolean alreadyRun = false;

            //连接建立成功
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // 通常检查一些响应代码，并执行常规错误检查。
                logMessage("Setup finished. Response code: " + result.getResponseCode());
                // Recorded before the alreadyRun check, so a repeated setup result still updates
                // the code that onResume reads.
                billingResponseCode = result.getResponseCode();
                if (alreadyRun) {
                    logMessage("onBillingSetupFinished. alReadyRun, return.");
                    return;
                }
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingExecutor = new BillingExecutors.BillingExecutorImpl();
                    connected = true;
                    connecting = false;
                    // The billing client is ready. You can query purchases here.
                    if (executeOnSuccess != null) {
                        // Execute whatever was requested until the connection was closed.
                        executeOnSuccess.run();
                        //若要在连接成功的时候执行一些方法，若在成功时有限制，建议类似此处，先设置一个标记查找。
                        alreadyRun = true;
                    }
                    // Queued requests run after executeOnSuccess, in the order they were added,
                    // and the queue is then emptied.
                    if (!pendingRunnables.isEmpty()) {
                        //google 商店连接好了，需要模拟用户执行请求
                        logMessage(" run cache runnable  ");
                        for (Runnable runnable : pendingRunnables) {
                            runnable.run();
                        }
                        pendingRunnables.clear();
                    }
                } else {
                    // Response code is not OK.
                    connected = false;
                    connecting = false;
                    if (callback != null) {
                        // A failed setup leaves pendingRunnables untouched; they run only after a
                        // later successful setup.
                        callback.onSetupFailed();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to Google Play by calling the startConnection() method.
                logMessage("onBillingServiceDisconnected");
                // Clearing both flags makes the next executeServiceRequest start a fresh
                // connection.
                billingResponseCode = -1;
                connected = false;
                connecting = false;
            }
        });

    }

    //开始购买流程
    public void launchPurchaseFlow(Activity activity, final String sku, final Object productDetails, PurchaseFailListener failedListener) {
        //如果商店没有准备好，进行连接。

        if (productDetails == null) {
            logMessage("initiatePurchaseFlow()根据产品详情想谷歌发起购买失败，参数skuDetails为空");
            return;
        }
        // Stored before the request so that handlePurchasesUpdated reports failures for this
        // product to this listener.
        failListener = failedListener;
        currentSku = sku;
        List<PayData> mData = PaySqliteHelper.getInstance(activity).queryBySku(sku);
        // orderSign字段做accountid字段
        final String accountId = mData.size() > 0 ? mData.get(0).orderSign : "";
        logMessage("initiatePurchaseFlow---accountId:" + accountId);

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The executor receives the details object untyped; it is whatever the caller
                // cached or passed for this product.
                billingExecutor.launchBillingFlow(billingClient, activity, sku, productDetails, accountId);
            }
        });

    }

    public void cacheProductDetails(String productId, Object productDetails) {
        // An empty id or null details is only logged, and nothing is cached.
        if (!TextUtils.isEmpty(productId) && productDetails != null) {
            productDetailsMap.put(productId, productDetails);
        } else {
            logMessage("putProductDetails fail, sku or productDetails is invalid.");
        }
    }

    //消耗此一次性商品
    public void consumePurchase(String token) {
        logMessage("开始消耗此一次性商品 consumeAsync---purchaseToken:" + token);
        final String purchaseToken = token;
        //若当前商品已在消耗列表中
        if (pendingTokens == null) {
            pendingTokens = new HashSet<>();
        } else if (pendingTokens.contains(purchaseToken)) {
            logMessage("当前商品已被消耗 Token was already scheduled to be consumed - skipping...");
            return;
        }
        pendingTokens.add(purchaseToken);

        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // The result always reaches onPurchaseTokenHandled on the main thread: it is
                // called directly when already there, and posted otherwise.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onPurchaseTokenHandled(outToken, billingResult);
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPurchaseTokenHandled(outToken, billingResult);
                        }
                    });
                }
            }
        };
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                billingClient.consumeAsync(consumeParams, listener);
            }
        });

    }


    //查询商品信息
    public void queryProductInfos(String productType, List<String> productIds, BillingCallbacks.ProductInfoCallback productInfoCallback) {
        queryProductDetails(productType, productIds, new BillingCallbacks.ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                // 加载成功
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && !productDetailsList.isEmpty()) {
                    PayLog.logInfo("PayModule-PayManagerGoogle-GooglePayHelper", "加载查询商品详情成功 ： queryProductDetails onProductDetailsResponse ");
                    List<ProductInfo> productInfos = new ArrayList<>();
                    for (ProductDetails productDetails : productDetailsList) {//遍历商品信息
                        // Every returned product is cached, so it can be read later through
                        // getProductDetailsMap.
                        cacheProductDetails(productDetails.getProductId(), productDetails);
                        String priceNum = "";
                        String priceCountryCode = "";

                        if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType()) &&
                                productDetails.getOneTimePurchaseOfferDetails() != null) {
                            priceNum = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            priceCountryCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                            //取第一个优惠的定价阶段，其中价格最高的作为显示价格
                            ProductDetails.PricingPhases pricingPhases = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases();
                            List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                            long priceAmount = 0;
                            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                // Because of <=, when amounts are equal the later phase's price
                                // wins. Example: phases of 0 and 4990000 micros give priceNum from
                                // the second phase.
                                if (priceAmount <= pricingPhase.getPriceAmountMicros()) {
                                    priceAmount = pricingPhase.getPriceAmountMicros();
                                    priceNum = pricingPhase.getFormattedPrice();
                                }
                            }
                            String billingPeriod = pricingPhaseList.get(0).getBillingPeriod();
                            logMessage("订阅商品ID ： " + productDetails.getProductId() + ",订阅周期： " + (TextUtils.isEmpty(billingPeriod) ? "未知订阅周期" : AppContext.formatBillingPeriod(billingPeriod)));
                            if (TextUtils.isEmpty(priceNum)) {
                                //这里取list中的第一个
                                priceNum = pricingPhaseList.get(0).getFormattedPrice();
                            }
                            //货币代码取list中的第一个
                            priceCountryCode = pricingPhaseList.get(0).getPriceCurrencyCode();
                        }
                        logMessage("onProductDetailsResponse---priceNum :" + priceNum + ", priceCountryCode : " + priceCountryCode);
                        // Keeps the span from the first digit to the last digit: "US$1,234.56"
                        // becomes "1,234.56" and "¥600" becomes "600". A price with fewer than two
                        // digits, such as "$5", does not match and stays unchanged.
                        Pattern p1 = Pattern.compile("(\\d.*\\d)");
                        Matcher m1 = p1.matcher(priceNum);
                        if (m1.find()) {
                            // 截取数字，过滤$ ¥ 等
                            priceNum = m1.group(1);
                        }

                        ProductInfo productInfo = new ProductInfo();
                        productInfo.setSku(productDetails.getProductId());
                        productInfo.setTitle(productDetails.getTitle());
                        productInfo.setDescription(productDetails.getDescription());
                        productInfo.setPrice(priceNum);
                        productInfo.setPriceCountryCode(priceCountryCode);
                        // The country code and the API code both hold the currency code; the API
                        // type comes from the asset map.
                        productInfo.setPriceCountryApiCode(priceCountryCode);
                        productInfo.setPriceCountryApiType(queryCountryApiType(priceCountryCode));
                        productInfos.add(productInfo);
                    }

                    if (productInfoCallback != null) {
                        //通知外部加载商品信息的结果
                        productInfoCallback.onProductInfoLoaded(productInfos);
                    }
                }
            }
        });
    }

    public void onResume() {
        logMessage("onResume the manager.");
        if (firstResume) {
            firstResume = false;
            return;
        }
        // Purchases are re-queried only when a client exists and the last setup reported OK.
        if (billingClient != null && getBillingResponseCode() ==
                BillingClient.BillingResponseCode.OK) {
            // Query the purchases async
            queryPurchases();
        }
    }

    public void acknowledgePurchase(String token) {
        logMessage("开始通知此非消耗商品 acknowledgePurchase---purchaseToken:" + token);
        final String purchaseToken = token;
        //若当前商品已在消耗列表中
        if (pendingTokens == null) {
            // Shares pendingTokens with consumePurchase, so a token already requested by either
            // method is not requested again.
            pendingTokens = new HashSet<>();
        } else if (pendingTokens.contains(purchaseToken)) {
            logMessage("Token was already scheduled to be consumed - skipping...");
            return;
        }

        pendingTokens.add(purchaseToken);
        final AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                logMessage("onAcknowledgePurchaseResponse---billingResult.getResponseCode():" + billingResult.getResponseCode());
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Reports the token captured above, because this listener receives only a
                    // result and no token.
                    callback.onPurchaseTokenHandled(purchaseToken, billingResult);
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPurchaseTokenHandled(purchaseToken, billingResult);
                        }
                    });
                }
            }
        };
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        });

    }

    //检测subscription是否支持
    public boolean areSubscriptionsSupported2() {
        // Asks the client directly rather than through executeServiceRequest; any non-OK code
        // counts as unsupported.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logMessage("areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    //显示应用内消息
    public void showInAppMessages() {
        logMessage("开始展示内购信息 showInAppMessages.");

        // Asks only for transactional in-app messages.
        InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build();

        InAppMessageResponseListener inAppMessageResponseListener = new InAppMessageResponseListener() {
            @Override
            public void onInAppMessageResponse(@NonNull InAppMessageResult inAppMessageResult) {
                int resultCode = inAppMessageResult.getResponseCode();
                logMessage("onInAppMessageResponse---inAppMessageResult.getResponseCode():" + resultCode);
                switch (resultCode) {
                    case InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED:
                        break;
                    case InAppMessageResult.InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED:
                        //订阅状态已更改。
                        PayStatisticUtil.getInstance().inAppMessagingSubsEvent(InAppMessageResult.InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED);
                        // A subscription status change starts a fresh purchase query, so the
                        // callback receives the updated purchases.
                        queryPurchases();
                        break;
                }
            }
        };
        // The stored context is cast to Activity; init stores the Activity it is given.
        billingClient.showInAppMessages((Activity) activity, inAppMessageParams, inAppMessageResponseListener);
    }


    public void init(Activity activity, String base64PublicKey, PayResultCallback callback) {
        this.activity = activity;
        publicKey = base64PublicKey;
        this.callback = callback;
        // Enables pending one-time purchases and automatic service reconnection, and registers
        // this class to receive purchase updates.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .setListener(this).build();
        // The first connection calls onBillingReady once setup succeeds.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                logMessage("Setup successful. Querying inventory.");
                GooglePayHelper.this.callback.onBillingReady();
            }
        });
    }

    public int getBillingResponseCode() {
        return billingResponseCode;
    }

    /**
     * Hook method called by BillingLibrary when new purchases are detected.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // Runs the handler directly on the main thread and otherwise posts it there, so
        // handlePurchasesUpdated always runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handlePurchasesUpdated(billingResult, list);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handlePurchasesUpdated(billingResult, list);
                }
            });
        }
    }

    public void queryPurchases() {
        logMessage("queryPurchases");
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                billingExecutor.queryPurchases(billingClient, new BillingCallbacks.PurchaseQueryListener() {
                    @Override
                    public void onPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        handleQueryPurchases(billingResult, list);
                    }

                    @Override
                    public boolean isSubscriptionSupported() {
                        return areSubscriptionsSupported2();
                    }
                });
            }
        });
    }

    public Map<String, Object> getProductDetailsMap() {
        // A read-only view over the live cache, so entries cached later also appear through it.
        return Collections.unmodifiableMap(productDetailsMap);
    }
}
