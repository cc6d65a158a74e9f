/*
 * Declares three static setters for a video component, whose bodies are empty, so calls change
 * nothing.
 */
package app.video2;

import com.zmaticoo.sdk.flow.components.video.c_2;

public final class VideoComponentUtils {
    public static void setVideoTitle(c_2 videoComponent, String videoTitle) {
    }

    public static void setMuted(c_2 videoComponent, boolean muted) {
    }

    public static void setVideoUrl(c_2 videoComponent, String url) {
    }
}
