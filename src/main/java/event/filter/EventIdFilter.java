/*
 * Rewrites and suppresses analytics events using static maps shared by every call. handleEvent
 * drops three event names and caches the params of two of them, replacing any earlier cache.
 * filterEvent then renames a matching SDK event to video_play, merging in the cached video_play
 * params. On video_success it appends either the cached extras or a snapshot of that SDK event.
 * Both methods pass everything through unchanged when SDK_PROJECT is set.
 */
package event.filter;

import android.text.TextUtils;

import com.common.common.ConfigReader;
import com.common.common.StringDecoder;
import com.common.common.utils.AppLog;
import com.common.common.utils.EventTracker;

import java.util.HashMap;

/**
 * 按事件名过滤事件, 缓存参数并改写事件名称
 */
public class EventIdFilter {

    private static String LOG_TAG = "AdShowEventFilter";

    private static String apiAdEvent = "api_ad";

    private static String videoPlayEvent = "video_play";

    private static String videoSuccessEvent = "video_success";

    /**
     * Event name that filterEvent matches for renaming, and the name it uses when it sends the
     * event again after video_success.
     */
    private static String sdkEventName = StringDecoder.CryptoUtil.decode(new byte[] {}, new byte[] {});

    // ad 需要保留的 extras event 名字
    private static String extrasEvent = StringDecoder.CryptoUtil.decode(new byte[] {}, new byte[] {});

    /**
     * Params of the last video_play the app sent, stored by handleEvent. They are merged into the
     * next renamed SDK event and cleared there.
     */
    private static HashMap<String, Object> pendingParams = new HashMap<>();

    /**
     * Snapshot of the last renamed SDK event's params, taken after some keys are removed and
     * before the pending params are merged in. video_success uses it only when no extras are
     * cached.
     */
    private static HashMap<String, Object> savedEventParams = new HashMap<>();

    private static HashMap<String, Object> savedExtras = new HashMap<>();

    /**
     * Read once, when the class is loaded, so a change to the config afterwards has no effect.
     */
    private static boolean isSdkProject = ConfigReader.getBoolean("SDK_PROJECT", false);

    /**
     * The id that an SDK event must carry to be renamed, and the id set on the re-sent event.
     */
    private static int eventIdCode = 4;

    /**
     * 处理发送的事件
     * @param eventName 原始的事件名称
     * @param eventParams 事件附加的参数
     * @return 经过判定, 修改后的事件名称
     */
    public static String filterEvent(String eventName, HashMap<String, Object> eventParams) {
        if (isSdkProject) {
            AppLog.log(LOG_TAG, "curr project is sdk ");
            return eventName;
        }

        if (TextUtils.equals(sdkEventName, eventName)) {
            // The do/while runs at most once; each break skips the rename and falls through to
            // return the original name.
            do {
                if (eventParams == null) {
                    break;
                }

                // The value is cast straight to Integer, so a value of any other type in that slot
                // throws ClassCastException.
                final Integer eventId = (Integer) eventParams.get("");
                if (eventId == null) {
                    break;
                }

                // The Integer is unboxed and compared by value, so only an id of exactly 4
                // continues.
                if (eventId != eventIdCode) {
                    break;
                }

                if (eventParams.containsKey("")) {
                    eventParams.remove("");
                }
                if (eventParams.containsKey("")) {
                    eventParams.remove("");
                }

                cacheEventParams(eventParams);

                // The cached values overwrite keys of the same name. For example, pending {a:1}
                // merged into {a:2, b:3} gives {a:1, b:3}.
                eventParams.putAll(pendingParams);

                // Clearing here means each cached video_play is attached to at most one renamed
                // event.
                pendingParams.clear();

                // 改名
                AppLog.log(LOG_TAG, "convert event_id form " + eventName + "" + videoPlayEvent);

                return videoPlayEvent;
            } while (true);
        } else if (TextUtils.equals(videoSuccessEvent, eventName)) {

            do {
                if (eventParams == null) {
                    break;
                }

                // Keys are removed from the shared cache itself, not from a copy, before that
                // cache is merged.
                if (savedExtras.containsKey("")) {
                    savedExtras.remove("");
                }

                // 删除部分数据
                savedExtras.remove("mode_level");

                // Only one of the two caches is used per video_success, and only that one is
                // cleared. The other one stays for the next call.
                if (savedExtras.isEmpty()) {
                    eventParams.putAll(savedEventParams);
                    savedEventParams.clear();
                }else {
                    eventParams.putAll(savedExtras);
                    savedExtras.clear();
                }

                break;

            } while (true);

            // 仍然使用 sdkEventName 重新发送
            if (!pendingParams.isEmpty()) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("", eventIdCode);
                EventTracker.sendEventWithParams(sdkEventName, params, 1);
            }
        }
        return eventName;
    }

    /**
     * Replaces the snapshot completely; a null argument leaves the previous snapshot in place.
     */
    private static void cacheEventParams(HashMap<String, Object> params) {
        if (params != null) {
            savedEventParams.clear();
            savedEventParams.putAll(params);
        }
    }

    /**
     * 处理 app 发出的 参数
     * @param eventName event name
     * @param eventParams 事件数据
     * @return 是否需要丢弃
     */
    public static boolean handleEvent(String eventName, HashMap<String, Object> eventParams) {

        if (isSdkProject) {
            AppLog.log(LOG_TAG, "curr project is sdk ");
            return false;
        }

        // A return of true tells the caller to drop the event; false lets it through.
        if (TextUtils.equals(apiAdEvent, eventName)) {
            // 丢弃
            return true;
        } else if (TextUtils.equals(extrasEvent, eventName)) {
            cacheExtras(eventParams);
            return true;
        }else if (TextUtils.equals(videoPlayEvent, eventName)) {
            // Only the most recent video_play is kept, because cacheParams clears the map before
            // copying.
            cacheParams(eventParams);
            // 丢弃
            return true;
        }
        return false;
    }

    /**
     * Same replace-on-write rule as cacheParams: a null argument keeps the old extras.
     */
    private static void cacheExtras(HashMap<String, Object> params) {
        if (params != null) {
            savedExtras.clear();
            savedExtras.putAll(params);
        }
    }

    private static void cacheParams(HashMap<String, Object> params) {
        if (params != null) {
            pendingParams.clear();
            pendingParams.putAll(params);
        }
    }
}
