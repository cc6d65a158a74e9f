/* Stand-in for AppMetrica's billing interface (io.appmetrica.analytics.billinginterface): not the SDK's code, only the members this app calls. */
package io.appmetrica.analytics.billinginterface.internal;

/** What is kept of one purchase for revenue reporting. */
public class BillingInfo {
    public final String productId;

    public BillingInfo(String productId) {
        this.productId = productId;
    }
}
