/*
 * attachListener accepts a listener and returns without using it.
 */
package video;

import com.zmaticoo.sdk.video.exo.z1_2;

public final class VideoSinkHelper {

    public static void attachListener(z1_2 listener) {
        // no-op
    }
}
