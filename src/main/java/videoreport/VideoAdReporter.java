/*
 * Sends video error events to StatisticHelper2 under the name ortb_video_data; reportVideoAdType
 * has an empty body.
 */
package videoreport;

import android.text.TextUtils;

import java.util.HashMap;

import app.analytics.StatisticHelper2;

public class VideoAdReporter {
    //不做处理
    public static void reportVideoAdType(int videoAdType, String channelName) {

    }
    //上报视频错误：广告类型、错误类型、出错地址
    public static void reportVideoError(int videoAdType, String errorType, String errorUrl) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("video_ad_type", videoAdType);
        map.put("video_error_type", errorType);
        // A null or empty url leaves this key out, which is how reportVideoErrorNoUrl sends only
        // the type and the error.
        if (!TextUtils.isEmpty(errorUrl)) {
            map.put("video_error_url", errorUrl);
        }
        StatisticHelper2.trackEvent("ortb_video_data", map, 1);
    }

    //广告类型、错误类型
    public static void reportVideoErrorNoUrl(int videoAdType, String errorType) {
        reportVideoError(videoAdType, errorType, "");
    }
}
