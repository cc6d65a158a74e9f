package com.common.route.report;

/**
 * Reports the revenue of the app (ad revenue, and ad plus purchase revenue) to the attribution and
 * analytics platforms; registered with locator.ServiceLocator.
 */
public interface ReportAppPurchaseProvider {
    /** Reads the revenue report settings (online params); before it the LTV tiers are off. */
    void init();

    /** One ad's revenue, in USD. */
    void reportAdsRevenue(float revenue, int adPlatform, String adFormat, String adSource, int precisionType);

    /** Revenue counted for the ads-plus-purchase LTV tiers, in USD. */
    void reportAdsAndPayRevenue(float revenue);
}
