/*
 * Static end-card helpers with empty bodies: findEndCard always returns null, and both bind
 * methods return without using their arguments.
 */
package endcard;

import com.zmaticoo.sdk.base.common.view.a_2;
import com.zmaticoo.sdk.base.network.AdResponse;
import com.zmaticoo.sdk.flow.components.endcard.e_2;
import com.zmaticoo.sdk.flow.components.endcard.g_2;

public final class EndCardUtils {
    public static a_2 findEndCard(g_2 cpInterface) {
        return null;
    }

    public static void bindResponse(g_2 cpInterface, AdResponse response) {
    }

    public static void bindEndCard(g_2 cpInterface, a_2 endCard, e_2 tkBridgeBase) {
    }
}
