/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.base.common.video.player;

/** The SDK's video player; only its listener types are named. */
public interface IVideoPlayer {
    interface OnFirstFrameListener {
    }

    interface OnPlayerStateChangeListener {
    }

    interface OnErrorListener {
    }

    interface OnBufferingListener {
    }

    interface OnProgressListener {
    }

    interface OnVideoSizeChangedListener {
    }
}
