package app.promo;

import com.common.route.report.ReportAppPurchaseProvider;

import locator.ServiceLocator;

/**
 * Passes each ad revenue to the app's revenue reporter (the ReportAppPurchaseProvider registered
 * with the ServiceLocator), which is set up on first use.
 */
public class AdRevenueTracker {
    private static final AdRevenueTracker INSTANCE = new AdRevenueTracker();
    private ReportAppPurchaseProvider initialized;

    public static AdRevenueTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void reportRevenue(float revenue, int platId, String adzCode, String className, int precisionType) {
        ReportAppPurchaseProvider provider = ServiceLocator.getInstance().getProvider(ReportAppPurchaseProvider.class);
        if (provider == null) {
            return;
        }
        if (initialized != provider) {
            provider.init();
            initialized = provider;
        }
        provider.reportAdsRevenue(revenue, platId, adzCode, className, precisionType);
    }
}
