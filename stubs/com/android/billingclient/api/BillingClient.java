/* Stand-in for Google Play Billing (com.android.billingclient): not the SDK's code, only the members this app calls, written from its callers. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The client talks to {@link StandInStore}, the stand-in for the Play Store on this device. Every
 * answer reaches its listener on the main thread, as the library's do.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Setup always ends OK on the main thread, and ready is never cleared, so
     * onBillingServiceDisconnected is never called; the library's connection to the Play Store can
     * fail or drop.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only the subscriptions feature is supported here, and any other name gets DEVELOPER_ERROR;
     * the library checks each feature against the installed store.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        return BillingResult.of(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK
                : BillingResponseCode.DEVELOPER_ERROR, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (!ready) {
            main.post(() -> detailsListener.onProductDetailsResponse(disconnected(), new QueryProductDetailsResult(java.util.Collections.emptyList())));
            return;
        }
        final List<ProductDetails> list = StandInStore.details(params.getProductList());
        main.post(() -> detailsListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), new QueryProductDetailsResult(list)));
    }

    /** Opens the purchase sheet. It ends unpaid (cancelled) unless the store was told to take the next payment. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is unused and no sheet is shown: StandInStore settles the purchase at once,
        // and its outcome is posted to the PurchasesUpdatedListener.
        if (!ready) {
            return disconnected();
        }
        if (params.getProductDetailsParamsList().isEmpty() || params.getProductDetailsParamsList().get(0).getProductDetails() == null) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "no product details");
        }
        final ProductDetails details = params.getProductDetailsParamsList().get(0).getProductDetails();
        final StandInStore.Outcome outcome = StandInStore.buy(context.getPackageName(), details, params.getObfuscatedAccountId());
        main.post(() -> listener.onPurchasesUpdated(outcome.result, outcome.purchases));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onQueryPurchasesResponse(disconnected(), java.util.Collections.emptyList()));
            return;
        }
        final List<Purchase> list = StandInStore.owned(params.getProductType());
        main.post(() -> responseListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        final BillingResult result = ready ? StandInStore.consume(token) : disconnected();
        main.post(() -> consumeListener.onConsumeResponse(result, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        final BillingResult result = ready ? StandInStore.acknowledge(params.getPurchaseToken()) : disconnected();
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    /** The store has no message to show. */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener messageListener) {
        if (!ready) {
            return disconnected();
        }
        main.post(() -> messageListener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED)));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The params are ignored, so build() also succeeds without this call, unlike the library,
         * which rejects a client that has not enabled pending purchases.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("a context and a PurchasesUpdatedListener are required");
            }
            return new BillingClient(context, listener);
        }
    }
}
