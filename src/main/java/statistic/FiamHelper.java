/*
 * Forwards in-app messaging calls to a FIAMProvider looked up from ServiceLocator on each call.
 * Each method does nothing when no provider is registered.
 */
package statistic;

import com.common.route.statistic.firebase.FIAMProvider;

import locator.ServiceLocator;

public class FiamHelper {

    public static void triggerEvent(String event) {
        FIAMProvider provider = ServiceLocator.getInstance().getService(FIAMProvider.class);
        if (provider != null) {
            provider.triggerEvent(event);
        }
    }

    /**
     * The flag is passed straight through and nothing is stored here, so a call made before a
     * provider exists has no effect.
     */
    public static void setInAppMsgOpenState(boolean isEnabled) {
        FIAMProvider provider = ServiceLocator.getInstance().getService(FIAMProvider.class);
        if (provider != null) {
            provider.setInAppMsgOpenState(isEnabled);
        }
    }


    public static void registerFiamListener() {
        FIAMProvider provider = ServiceLocator.getInstance().getService(FIAMProvider.class);
        if (provider != null) {
            provider.registerFIAMListener();
        }
    }
}
