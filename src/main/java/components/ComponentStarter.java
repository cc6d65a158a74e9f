package components;

import app.remoteconfig.OnlineConfigManager;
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
    }
}
