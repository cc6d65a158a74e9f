/*
 * Defines three callback interfaces for asynchronous billing answers: product details with their
 * result, loaded product infos, and owned purchases.
 */
package com.common.ad;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The listeners of GooglePayHelper's billing requests.
 */
public class BillingCallbacks {

    public interface ProductDetailsListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    public interface ProductInfoCallback {
        void onProductInfoLoaded(List<ProductInfo> productInfos);
    }

    public interface PurchaseQueryListener {
        void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);

        /**
         * Asked only after a successful one-time purchase query, to decide whether a second query
         * for subscriptions is made.
         */
        boolean isSubscriptionSupported();
    }
}
