package components;

import com.adv.core.AdsManager;
import com.common.route.account.AccountLoginProvider;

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
        // Fetches the online config (the cached one serves until the answer arrives).
        OnlineConfigManager.getInstance().loadCachedRequestHash();
        // The attribution config, when the local config enables it.
        UattConfigFacade.init();
        // The ad manager and its networks.
        AdsManager.getInstance().init(ComponentRegistry.getApplication());
        // Account login.
        ServiceLocator.getInstance().getService(AccountLoginProvider.class).init(ComponentRegistry.getApplication());
    }
}
