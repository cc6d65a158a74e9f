package io.appmetrica.analytics.billingv8.impl;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

import io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable;

import kotlin.collections.CollectionsKt;

/**
 * Runs when a billing setup result arrives. It stops and reports the update as finished if the
 * response is not OK or the client is not ready. Otherwise, for each of in-app and subscription,
 * it creates an i_2 listener, records it in d.b and starts an async query for current purchases.
 */
public final class a_2 extends SafeRunnable {
    public final b_2 a;
    public final BillingResult b;

    public a_2(b_2 billingUpdaterV8, BillingResult billingResult) {
        this.a = billingUpdaterV8;
        this.b = billingResult;
    }

    @Override
    public final void runSafety() {
        b_2 billingUpdaterV8 = this.a;
        BillingResult billingResult = this.b;
        if (billingResult.getResponseCode() != 0) {
            billingUpdaterV8.e.onUpdateFinished();
            return;
        }
        // Readiness is checked once before the loop, so a client that is not ready finishes the
        // update once and queries neither product type.
        if (!billingUpdaterV8.b.isReady()) {
            billingUpdaterV8.e.onUpdateFinished();
            return;
        }
        for (String str : CollectionsKt.listOf(new String[]{"inapp", "subs"})) {
            i_2 purchasesQueryListener = new i_2(
                    billingUpdaterV8.a,
                    billingUpdaterV8.b,
                    billingUpdaterV8.c,
                    str,
                    billingUpdaterV8.d,
                    billingUpdaterV8.e);
            billingUpdaterV8.d.b.add(purchasesQueryListener);
            billingUpdaterV8.b.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(str).build(), purchasesQueryListener);
        }
    }
}
