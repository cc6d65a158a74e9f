/*
 * Lazily creates one shared instance with double-checked locking, and its constructor fetches the
 * tracking provider from the service locator. Game-info and purchase-revenue reports pass their
 * arguments straight to that provider, and are dropped when the lookup returned null.
 */
package analytics;

import com.common.route.ads.track.OpTrackProvider;

import locator.ServiceLocator;

public class OpTrackManager {

    private static volatile OpTrackManager instance = null;
    /**
     * Static, but assigned only by the constructor, so calls made before the first getInstance see
     * null.
     */
    private static OpTrackProvider provider = null;

    private OpTrackManager() {
        provider = ServiceLocator.getInstance().getProvider(OpTrackProvider.class);
    }

    public static OpTrackManager getInstance() {
        // The volatile instance field keeps the unlocked first check from seeing a half-built
        // object. The second check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (OpTrackManager.class) {
                if (instance == null) {
                    instance = new OpTrackManager();
                }
            }
        }

        return instance;
    }

    public void reportGameInfo(String gameInfo) {
        if (provider != null)
            provider.reportGameInfo(gameInfo);
    }

    public void reportMaxPurchase(double revenue, String currencyCode) {
        if (provider != null)
            provider.reportMaxPurchase(revenue, currencyCode);
    }

    public void reportAdmobPurchase(double revenue, String currencyCode) {
        if (provider != null)
            provider.reportAdmobPurchase(revenue, currencyCode);
    }
}
