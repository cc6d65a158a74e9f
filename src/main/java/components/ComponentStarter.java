package components;

import android.app.Application;

import com.adv.core.AdsManager;
import com.common.common.utils.EventTracker;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;
import com.common.route.gaid.GaidProvider;
import com.common.route.account.AccountLoginProvider;

import app.analytics.FirebaseHelper;
import app.remoteconfig.OnlineConfigManager;
import locator.ServiceLocator;
import uatt.UattConfigFacade;

/**
 * Starts the app's parts once the components are registered.
 */
public final class ComponentStarter {

    private ComponentStarter() {
    }

    public static void start() {
        Application app = ComponentRegistry.getApplication();
        // Statistics (and the third-party forwarding they start).
        EventTracker.initialize(app);
        FirebaseHelper.initFirebase(app);
        // The advertising id is read once, off the main thread.
        ThreadPoolFacade.executeCached(new NamedRunnable("gaid") {
            @Override
            protected void execute() {
                GaidProvider gaid = ServiceLocator.getInstance().getProvider(GaidProvider.class);
                if (gaid != null) {
                    gaid.initGaid();
                }
            }
        });
        // Fetches the online config (the cached one serves until the answer arrives).
        OnlineConfigManager.getInstance().loadCachedRequestHash();
        // The attribution config, when the local config enables it.
        UattConfigFacade.init();
        // The ad manager and its networks.
        AdsManager.getInstance().init(app);
        // Account login.
        ServiceLocator.getInstance().getService(AccountLoginProvider.class).init(app);
    }
}
