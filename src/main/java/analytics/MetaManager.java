/*
 * Lazily creates one shared instance with double-checked locking, and its constructor looks up the
 * provider from the service locator. The init and revenue-logging calls forward to that provider
 * and do nothing when the lookup returned null.
 */
package analytics;

import com.common.route.ads.meta.MetaProvider;

import locator.ServiceLocator;

public class MetaManager {

    private static volatile MetaManager instance = null;
    /**
     * Static, but set only by the constructor, so it stays null until getInstance has run once.
     */
    private static MetaProvider provider = null;

    private MetaManager() {
        provider = ServiceLocator.getInstance().getProvider(MetaProvider.class);
    }

    public static MetaManager getInstance() {
        if (instance == null) {
            synchronized (MetaManager.class) {
                if (instance == null) {
                    instance = new MetaManager();
                }
            }
        }

        return instance;
    }

    public void initMeta() {
        if (provider != null)
            provider.meteInit();
    }

    public void logEvent(double revenue) {
        if (provider != null)
            provider.logEvent(revenue);
    }

}
