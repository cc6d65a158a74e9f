package app.video;

import com.zmaticoo.sdk.base.common.video.player.IVideoPlayer;

public final class VideoPlayerListeners {

    /**
     * 视频首帧显示监听函数
     *
     * @param player SDK播放器接口 。
     * @param firstFrameListener 首帧显示监听函数
     */
    public static void setOnFirstFrameListener(final IVideoPlayer player,
            IVideoPlayer.OnFirstFrameListener firstFrameListener) {

    }

    /**
     * 状态改变监听函数
     *
     * @param player SDK播放器接口 。
     * @param stateChangeListener 播放器状态改变监听函数
     */
    public static void setOnPlayerStateChangeListener(final IVideoPlayer player,
            final IVideoPlayer.OnPlayerStateChangeListener stateChangeListener) {
    }

    /**
     * 错误监听函数
     *
     * @param player SDK播放器接口 。
     * @param errorListener 播放器错误监听函数
     */
    public static void setOnErrorListener(final IVideoPlayer player,
            final IVideoPlayer.OnErrorListener errorListener) {

    }

    /**
     * 缓冲监听函数
     *
     * @param player SDK播放器接口 。
     * @param bufferingListener 播放器缓冲监听函数
     */
    public static void setOnBufferingListener(final IVideoPlayer player,
            final IVideoPlayer.OnBufferingListener bufferingListener) {

    }

    /**
     * 当前播放进度监听函数
     *
     * @param player SDK播放器接口 。
     * @param progressListener 播放器进度监听函数
     */
    public static void setOnProgressListener(final IVideoPlayer player,
            final IVideoPlayer.OnProgressListener progressListener) {

    }
    /**
     * 视频大小发生变化监听函数
     *
     * @param player SDK播放器接口 。
     * @param videoSizeChangedListener 播放器视频大小发生变化监听函数
     */
    public static void setOnVideoSizeChangedListener(final IVideoPlayer player,
            final IVideoPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {

    }
}
