/* Stand-in for AppMetrica's billing interface (io.appmetrica.analytics.billinginterface): not the SDK's code, only the members this app calls. */
package io.appmetrica.analytics.billinginterface.internal.storage;

import io.appmetrica.analytics.billinginterface.internal.BillingInfo;

import java.util.Map;

public interface BillingInfoManager {
    BillingInfo get(String productId);

    boolean isFirstInappCheckOccurred();

    void markFirstInappCheckOccurred();

    void update(Map<String, ? extends BillingInfo> history);
}
