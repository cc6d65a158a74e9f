/*
 * Turns periodic ticks from OnlineTimeAgent into analytics. On each tick it reports an app_run
 * event with the tick's duration. It then checks whether a threshold from OnLineTimeConfig was
 * crossed during that tick and, if so, reports that threshold's level. init restores the persisted
 * count of reported levels, registers the listener and starts tracking.
 */
package app.analytics;

import android.content.Context;

import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import onlinetime.OnlineTimeAgent;

public class OnLineTimeHelper {
    private ArrayList<TimeLevel> levels;
    /**
     * Number of levels reported so far. It is persisted under liveTimeUpedCount, and init reads it
     * back.
     */
    private int uploadedCount = 0;

    /**
     * 检测是否有需要上传的在线时长数据
     *
     * @param liveTime 游戏在线时间
     */
    private void checkAndReport(long liveTime, int duration) {
        if (levels == null) {
            levels = OnLineTimeConfig.getInstance().getLevels();
        }
        // Once the count reaches the table size, the shared list is cleared. An empty list keeps
        // this check true, so later ticks return here.
        if (levels.size() <= uploadedCount) {
            //防止无限上报
            levels.clear();
            AppLog.log("COM-OnLineTimeHelper", "数据已上报完成");
            return;
        }
        for (TimeLevel level : levels) {
            long sec = level.getMinutes() * 60;
            //只处理落在本次时间段内的档位
            if (sec <= (liveTime - duration) || sec > liveTime) {
                continue;
            }
            AppLog.log("COM-OnLineTimeHelper", "捕获配置数据与当前在线时长一致开始统计");
            StatisticHelper2.reportRunLevel(level.getLevel());
            uploadedCount += 1;
            SharedPreferencesUtil.getInstance().setString("liveTimeUpedCount", String.valueOf(uploadedCount));
            AppLog.log("COM-OnLineTimeHelper", "总上报的数量：" + uploadedCount + " 剩余报的数量：" + (levels.size() - uploadedCount));
            // At most one level is reported per tick, the first one found in the window.
            break;
        }
    }

    private void onTimeTick(Long liveTime, int duration) {
        reportRunDuration(duration);
        checkAndReport(liveTime, duration);
    }

    /**
     * 上报在线时长相关的数据
     */
    private void reportRunDuration(int duration) {
        //上报游戏时长
        HashMap<String, Object> runParams = new HashMap<>(4);
        runParams.put("_duration", duration);
        StatisticHelper2.trackEvent("app_run", runParams);
    }

    public void init(Context context) {
        //取回已上报的数量
        String count = SharedPreferencesUtil.getInstance().getString("liveTimeUpedCount", "0");
        // parseInt throws if the stored string is not a number.
        uploadedCount = Integer.parseInt(count);
        AppLog.log("COM-OnLineTimeHelper", "appRunLevel 已上传的数据条数:" + count);
        OnlineTimeAgent.getInstance().addListener((liveTime, duration) -> onTimeTick(liveTime, duration));
        OnlineTimeAgent.getInstance().startTracking();
    }
}
