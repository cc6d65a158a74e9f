package stubserver;

/**
 * Part of the server stand-in (not the maker's server code): the ad settings the online-config
 * server gives the app. The ad revenue LTV tiers (ad_top_revenue, "days,label_limit,...") are
 * reached at 0.002 and 0.004 USD of ad revenue within 7 days.
 */
final class AdsEndpoints {

    static final String AD_TOP_REVENUE = "7,top2_0.004,top1_0.002";

    private AdsEndpoints() {
    }

    static void register() {
        synchronized (ConfigEndpoints.PARAMS) {
            ConfigEndpoints.PARAMS.put("ad_top_revenue", AD_TOP_REVENUE);
        }
    }
}
