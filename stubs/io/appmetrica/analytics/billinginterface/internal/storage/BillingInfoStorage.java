/* Stand-in for AppMetrica's billing interface (io.appmetrica.analytics.billinginterface): not the SDK's code, only the members this app calls. */
package io.appmetrica.analytics.billinginterface.internal.storage;

import io.appmetrica.analytics.billinginterface.internal.BillingInfo;

import java.util.List;

public interface BillingInfoStorage {
    boolean isFirstInappCheckOccurred();

    List<BillingInfo> getBillingInfo();

    void saveInfo(List<BillingInfo> billingInfos, boolean firstInappCheckOccurred);
}
