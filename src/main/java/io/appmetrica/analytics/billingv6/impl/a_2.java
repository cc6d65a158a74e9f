/*
 * Runs when a billing setup result arrives. On a non-OK response code it reports the update as
 * finished straight away. Otherwise it creates one i_2 listener for each product type, in-app and
 * subscription, and records it in d.b. If the client is ready it starts an async purchase-history
 * query with that listener; if not, it passes the listener to d.a and reports finished.
 */
package io.appmetrica.analytics.billingv6.impl;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchaseHistoryParams;

import io.appmetrica.analytics.coreutils.internal.executors.SafeRunnable;

import kotlin.collections.T_2;

public final class a_2 extends SafeRunnable {
    public final b_2 a;
    public final BillingResult b;

    public a_2(b_2 billingUpdater, BillingResult billingResult) {
        this.a = billingUpdater;
        this.b = billingResult;
    }

    @Override
    public final void runSafety() {
        b_2 billingUpdater = this.a;
        BillingResult billingResult = this.b;
        // Response code 0 is the Play Billing OK code; any other result ends the update without a
        // query.
        if (billingResult.getResponseCode() != 0) {
            billingUpdater.e.onUpdateFinished();
            return;
        }
        for (String str : T_2.aKCO(new String[]{"inapp", "subs"})) {
            i_2 purchaseHistoryListener = new i_2(
                    billingUpdater.a,
                    billingUpdater.b,
                    billingUpdater.c,
                    str,
                    billingUpdater.d,
                    billingUpdater.e);
            billingUpdater.d.b.add(purchaseHistoryListener);
            if (billingUpdater.b.isReady()) {
                billingUpdater.b.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(str).build(), purchaseHistoryListener);
            } else {
                billingUpdater.d.a(purchaseHistoryListener);
                billingUpdater.e.onUpdateFinished();
            }
        }
    }
}
