/* Stand-in for AppMetrica's billing v8 module (io.appmetrica.analytics.billingv8): not the SDK's code, only the members the app's copy of a_2 uses. */
package io.appmetrica.analytics.billingv8.impl;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/** One query of the owned purchases of a product type; the update is finished once no query waits. */
public final class i_2 implements PurchasesResponseListener {
    private final b_2.Queries queries;
    private final b_2.UpdateListener listener;

    public i_2(Object a, BillingClient client, Object c, String type, b_2.Queries queries, b_2.UpdateListener listener) {
        this.queries = queries;
        this.listener = listener;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        queries.b.remove(this);
        if (queries.b.isEmpty()) {
            listener.onUpdateFinished();
        }
    }
}
