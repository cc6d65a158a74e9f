package app.promo;

import com.common.route.report.ReportAppPurchaseProvider;

import locator.ServiceLocator;

/**
 * Passes each ad revenue to the app's revenue reporter (the ReportAppPurchaseProvider registered
 * with the ServiceLocator), which sets itself up on its first report.
 */
public class AdRevenueTracker {
    private static final AdRevenueTracker INSTANCE = new AdRevenueTracker();

    public static AdRevenueTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void reportRevenue(float revenue, int platId, String adzCode, String className, int precisionType) {
        ReportAppPurchaseProvider provider = ServiceLocator.getInstance().getProvider(ReportAppPurchaseProvider.class);
        if (provider == null) {
            return;
        }
        provider.reportAdsRevenue(revenue, platId, adzCode, className, precisionType);
    }
}
