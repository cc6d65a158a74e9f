package com.common.ad;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What GooglePayHelper reports to the pay manager: setup, verified purchases and the results of
 * consume/acknowledge. Every call arrives on the main thread.
 */
public interface PayResultCallback {
    void onBillingReady();

    void onSetupFailed();

    void onPurchasesVerified(List<Purchase> purchases);

    /** A purchase query failed: no onPurchasesVerified answers it. */
    void onPurchasesQueryFailed();

    void onPurchaseTokenHandled(String purchaseToken, BillingResult billingResult);
}
