/*
 * Sends Play Games login and achievement analytics events through EventTracker, from a lazily
 * created singleton. Each login method posts one "game_service_login" event whose "action" field
 * names the stage. reportUnlock posts an "achievement" event. For incremental unlocks it also
 * keeps a running total in SharedPreferences, per user and per achievement. Apart from the
 * singleton, the class holds no state of its own.
 */
package gameservice;

import com.common.common.utils.EventTracker;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;

public class GameServiceReporter {

    /**
     * Declared volatile so that the double-checked lock in getInstance hands a fully built
     * instance to other threads.
     */
    private static volatile GameServiceReporter instance = null;

    private GameServiceReporter() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static GameServiceReporter getInstance() {
        if (instance == null) {
            synchronized (GameServiceReporter.class) {
                if (instance == null) {
                    instance = new GameServiceReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 展示platform game services 登录框
     */
    public void reportShow() {
        HashMap<String, Object> paraMap = new HashMap<String, Object>(1);
        paraMap.put("action", "show");
        EventTracker.sendEventWithParamsDefault("game_service_login", paraMap);
    }

    /**
     * platform game services 登录框展示后，用户取消登录
     */
    public void reportCancel() {
        HashMap<String, Object> paraMap = new HashMap<String, Object>(1);
        paraMap.put("action", "cancel");
        EventTracker.sendEventWithParamsDefault("game_service_login", paraMap);
    }

    /**
     * platform game services 登录成功
     */
    public void reportSuccess() {
        HashMap<String, Object> paraMap = new HashMap<String, Object>(1);
        paraMap.put("action", "success");
        EventTracker.sendEventWithParamsDefault("game_service_login", paraMap);
    }

    /**
     * platform game services 登录失败
     */
    public void reportFailed(String msg) {
        HashMap<String, Object> paraMap = new HashMap<String, Object>(2);
        paraMap.put("action", "failed");
        String msgTemp = msg;
        // A null message is reported as "Unknown error", so the failed event always carries an
        // error_msg value.
        if (msgTemp == null) {
            msgTemp = "Unknown error";
        }
        paraMap.put("error_msg", msgTemp);
        EventTracker.sendEventWithParamsDefault("game_service_login", paraMap);
    }

    /**
     * 解锁成就
     */
    public void reportUnlock(int type, String achievementId, String userId, int increment) {
        HashMap<String, Object> paraMap = new HashMap<String, Object>(4);
        paraMap.put("name", achievementId);
        paraMap.put("action", "unlock");
        // Only type 1 with a positive increment counts as incremental. Type 1 with a zero or
        // negative increment, and any other type, is sent as an immediate unlock with no value
        // field.
        if (type == 1 && increment >  0) {
            // 累计解锁
            paraMap.put("type", "1");
            // The key is built per user and per achievement, so one achievement id keeps separate
            // totals for different users. For example, user "u1" and id "a" give
            // achievement_value_u1_a.
            String cacheKey = "achievement_value_" + userId + "_" + achievementId;
            // 累计进度从0开始记录
            int newValue = SharedPreferencesUtil.getInstance().getInt(cacheKey, 0) + increment;
            SharedPreferencesUtil.getInstance().setInt(cacheKey, newValue);
            paraMap.put("value", newValue);
            EventTracker.sendEventWithParamsDefault("achievement", paraMap);
        } else {
            // 立即解锁
            paraMap.put("type", "0");
            EventTracker.sendEventWithParamsDefault("achievement", paraMap);
        }
    }

}
