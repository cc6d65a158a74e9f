package ad.utils;

import com.zmaticoo.sdk.base.common.view.a_2;

/**
 * ad error status
 */
public final class AdViewStatusUtils {
    /**
     * 固定返回 -1
     * @return code
     */
    public static int getErrorStatus(final a_2 ad) {
        return -1;
    }
}
