/*
 * Wraps three Play Billing calls behind an interface that takes a connected BillingClient for each
 * call: querying product details for ids of one type, opening the purchase sheet for a product,
 * and listing owned purchases. Results return through the listeners in BillingCallbacks, and the
 * implementation keeps no state between calls.
 */
package com.common.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.common.pay.PayLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The billing calls GooglePayHelper makes once connected, kept apart from its connection logic.
 */
public class BillingExecutors {

    public interface BillingExecutor {
        void queryProductDetails(BillingClient client, String productType, List<String> productIds, BillingCallbacks.ProductDetailsListener listener);

        /**
         * productDetails is typed as Object, but the implementation casts it, so it must be a
         * ProductDetails.
         */
        void launchBillingFlow(BillingClient client, Activity activity, String sku, Object productDetails, String accountId);

        void queryPurchases(BillingClient client, BillingCallbacks.PurchaseQueryListener listener);
    }

    public static class BillingExecutorImpl implements BillingExecutor {

        @Override
        public void queryProductDetails(BillingClient client, String productType, List<String> productIds, final BillingCallbacks.ProductDetailsListener listener) {
            // Every id gets the same productType, so one call cannot mix one-time products and
            // subscriptions.
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String id : productIds) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
            }
            // A null details list from the store is replaced with an empty list, so listeners can
            // iterate without a null check.
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                    (billingResult, result) -> listener.onProductDetailsResponse(billingResult,
                            result.getProductDetailsList() == null ? new ArrayList<>() : result.getProductDetailsList()));
        }

        /**
         * A subscription is bought with its first offer. The account id goes with the purchase so the
         * pay server can match it to its order.
         */
        @Override
        public void launchBillingFlow(BillingClient client, Activity activity, String sku, Object productDetails, String accountId) {
            ProductDetails details = (ProductDetails) productDetails;
            BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
            // Only subscriptions carry offer details, so a one-time product gets no offer token;
            // with several offers, the one at index 0 is used.
            if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            BillingFlowParams.Builder flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(product.build()));
            // A null or empty account id is left off the flow rather than sent as an empty value.
            if (!TextUtils.isEmpty(accountId)) {
                flow.setObfuscatedAccountId(accountId);
            }
            // The returned code only tells whether the sheet opened; the purchase's outcome
            // arrives through the client's purchase updates, so here it is only logged.
            BillingResult result = client.launchBillingFlow(activity, flow.build());
            PayLog.logInfo("PayModule-PayManagerGoogle-GooglePayHelper", "launchBillingFlow sku:" + sku + ", result:" + result.getResponseCode());
        }

        /**
         * One-time purchases, then subscriptions when supported; one answer with both lists.
         */
        @Override
        public void queryPurchases(final BillingClient client, final BillingCallbacks.PurchaseQueryListener listener) {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (inAppResult, inApp) -> {
                        // If the one-time query fails or subscriptions are unsupported, the
                        // listener is answered at once with the one-time result, so it is called
                        // exactly once on every path.
                        if (inAppResult.getResponseCode() != BillingClient.BillingResponseCode.OK || !listener.isSubscriptionSupported()) {
                            listener.onPurchasesResponse(inAppResult, inApp);
                            return;
                        }
                        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                (subsResult, subs) -> {
                                    // Copies the one-time list before adding to it; subscriptions
                                    // join only when their query succeeded, so a failed
                                    // subscription query still yields the one-time purchases.
                                    List<Purchase> all = new ArrayList<>(inApp);
                                    if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        all.addAll(subs);
                                    }
                                    // The result passed on is the one-time query's (OK at this
                                    // point), so the listener never sees a subscription query
                                    // failure.
                                    listener.onPurchasesResponse(inAppResult, all);
                                });
                    });
        }
    }
}
