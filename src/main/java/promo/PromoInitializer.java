package promo;

import android.app.Application;

import com.common.common.utils.DeviceIdCache;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;

/**
 * Start-up of the promotion helpers: resolves the device id off the main thread, so the reports
 * that need it later find it ready.
 */
public final class PromoInitializer {

    private PromoInitializer() {
    }

    public static void init(Application app) {
        ThreadPoolFacade.executeCached(new NamedRunnable("promo_init") {
            @Override
            protected void execute() {
                DeviceIdCache.getInstance().getDeviceId();
            }
        });
    }
}
