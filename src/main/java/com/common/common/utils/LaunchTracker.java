/*
 * Tracks app launches and play progress in persisted preferences: total and per-day launch counts,
 * the first-play timestamp, the previous launch time, and counters for days played and play
 * sessions. A lazily created singleton reads the total count and the last launch time in its
 * constructor, and recordLaunch then increments both launch counters. The static helpers read
 * first-play data from DualPrefs for the game app type. Otherwise they read AppContext
 * preferences, copying from DualPrefs once when an oldVersion.txt asset exists. getDayCount relies
 * on the first-launch time set by getDaysSinceFirstPlay, so calling it first counts from day 1.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.CommonConfigUtils;
import com.common.common.StringDecoder.Decoder;
import util.DateFormats;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LaunchTracker {

    private int dailyLaunchCount = 0;

    private int totalLaunchCount = 0;

    /**
     * Milliseconds since the epoch. It stays 0 until getDaysSinceFirstPlay fills it in from the
     * stored first-play seconds.
     */
    private long firstLaunchTimeMs;

    /**
     * Set to true when the daily counter was 0 before this launch; nothing in this class sets it
     * back to false.
     */
    private boolean firstLaunchOfDay = false;
    /**
     * Turned off by initStoredPlayIndex when no index is stored and counting does not start at 1.
     * It is not persisted, so it resets only with a new process.
     */
    private boolean playIndexEnabled = true;
    /**
     * Holds the launch time that was stored before this process overwrote it, or 0 if none was
     * stored.
     */
    private long lastLaunchTime = 0L;
    
    private static volatile LaunchTracker instance;
    
    private LaunchTracker() {
        // Reads the same channel-keyed counter that recordLaunch increments, so totalLaunchCount
        // has a value before recordLaunch runs.
        this.totalLaunchCount = AppContext.getIntPreference("UpdateUserLauncherCount_"+AppContext.getAppChannel(AppContext.getApplication()), 0);
        loadLastLaunchTime();
    }

    /**
     * Returns the first-play time in seconds since the epoch, or 0 for a null context.
     */
    public static int getFirstPlayTime(Context context){
        if (context == null){
            return 0;
        }
        if (AppType.C_GAME_APP.equals(AppContext.getAppTypeName())) {
            int t = DualPrefs.getInstance(context).getInt("user_firstPlayTime", 0);
            // For the game app type a missing value yields the current time without storing it, so
            // every call made while nothing is stored returns a newer time.
            return t!=0?t:(int)(System.currentTimeMillis()/1000);
        }else {
            long t = AppContext.getIntPreference("user_firstPlayTime", 0);
            // A zero value is copied from DualPrefs only when the oldVersion.txt asset exists. If
            // the value is still 0 after that, the current time is stored, so later calls return
            // the same value.
            if (t == 0 && hasOldVersionFile("oldVersion.txt")){
                t = DualPrefs.getInstance(context).getInt("user_firstPlayTime", 0);
                AppContext.setIntPreference("user_firstPlayTime",(int) t);
            }
            if (t == 0) {
                t=System.currentTimeMillis()/1000;
                AppContext.setIntPreference("user_firstPlayTime",(int) t);
            }
            return (int) t;
        }
    }

    /**
     * Opens the asset only to test that it exists. Any exception, including a missing file, is
     * logged and yields false.
     */
    private static boolean hasOldVersionFile(String fileName) {
        AssetManager assetManager = AppContext.getApplication().getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logInfo("COM-AppLuncherDay",fileName+"");
        }
        return false;
    }

    public static int getPlayTimes(Context context) {
        if (context == null) {
            return 0;
        }
        if (AppType.C_GAME_APP.equals(AppContext.getAppTypeName())) {
            int t = DualPrefs.getInstance(context).getInt("user_playTimes", 0);
            // A missing count is reported as 1 but is not stored in this branch.
            return t == 0 ? 1 : t;
        }else{
            int t = AppContext.getIntPreference("user_playTimes", 0);
            if (t == 0 && hasOldVersionFile("oldVersion.txt")){
                t = DualPrefs.getInstance(context).getInt("user_playTimes", 0);
                AppContext.setIntPreference("user_playTimes", t);
            }
            if (t == 0) {
                AppContext.setIntPreference("user_playTimes", 1);
                t = 1;
            }
            return t;
        }
    }

    // 更新每日启动计数
    private void updateDailyLaunchCount(Context context) {
        // The key suffix comes from CommonConfigUtils.getLauncherDays, so each value it returns
        // gets its own counter.
        String key = "UpdateUserLauncherCount_" + CommonConfigUtils.getLauncherDays(context);
        
        this.dailyLaunchCount = AppContext.getIntPreference(key, 0);

        // Example: a stored 0 means no launch has been recorded under this key yet, so
        // firstLaunchOfDay becomes true and 1 is saved. A stored 4 becomes 5 and leaves the flag
        // unchanged.
        if (dailyLaunchCount == 0) {
            this.firstLaunchOfDay = true;
        }
        
        this.dailyLaunchCount++;
        // 保存更新后的计数
        AppContext.setIntPreference(key, this.dailyLaunchCount);
    }

    // 单例模式获取实例
    public static LaunchTracker getInstance() {
        if (instance == null) {
            synchronized (LaunchTracker.class) {
                if (instance == null) {
                    instance = new LaunchTracker();
                }
            }
        }
        return instance;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }


    /**
     * Loads the stored play index once and caches it, with -1 meaning nothing is stored. Example:
     * on a first run with startIndex 3, tracking is disabled and getDayCount and getPlayCount
     * return 0 for the rest of the process. With startIndex 1, index 1 is stored and tracking
     * stays on.
     */
    public boolean initStoredPlayIndex(int startIndex) {
        if(!playIndexEnabled) {
            return false;
        }
        if (this.storedPlayIndex == null) {
            int storedValue = SharedPreferencesUtil.getInstance().getInt(Decoder.decode(new byte[]{}, new byte[]{}), -1);

            if (storedValue == -1) {
                if (startIndex != 1) {
                    playIndexEnabled = false;
                    return false;
                } else {
                    // 如果没有存储的值且当前是从第一天开始计数
                    SharedPreferencesUtil.getInstance().setInt(Decoder.decode(new byte[]{}, new byte[]{}), startIndex);
                    this.storedPlayIndex = startIndex;
                }
            } else {
                this.storedPlayIndex = storedValue;
            }
        }
        return true;
    }

    // 记录应用启动
    public void recordLaunch(Context context) {
        String channelId = AppContext.getAppChannel(context);
        String key = "UpdateUserLauncherCount_" + channelId;
        // 累加总启动次数（使用原始渠道ID，不是LauncherDays）
        this.totalLaunchCount = AppContext.getIntPreference(key, 0);
        this.totalLaunchCount++;
        AppContext.setIntPreference(key, totalLaunchCount);

        updateDailyLaunchCount(context);

        if (AppLog.debugEnabled) {
            AppContext.logInfo("COM-AppLuncherDay", channelId +""+ totalLaunchCount+""+dailyLaunchCount+"");
        }
    }

    public boolean isFirstLaunch() {
        return firstLaunchOfDay;
    }

    // 加载上次启动时间
    public void loadLastLaunchTime() {
        // lastLaunchTime keeps the value stored before this call. The stored value is replaced by
        // the current time only when that moves it forward, so a clock set back never lowers it.
        // Calling this again in the same process makes lastLaunchTime the time saved by the
        // earlier call.
        this.lastLaunchTime = SharedPreferencesUtil.getInstance().getLong("AppLastLaunchTime", 0);
        long currentTime = System.currentTimeMillis();

        // 如果当前时间晚于存储的时间，更新存储的时间
        if (currentTime > this.lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong("AppLastLaunchTime", currentTime);
        }

        AppLog.logInfo("COM-AppLuncherDay", "appLastLaunchTime.>" + this.lastLaunchTime + "<..curTime..>" + currentTime);
    }

    public boolean isPolicyAccepted() {
        boolean installed = PackageInstallHelper.getInstance().isInstalled(AppContext.getApplication());
        boolean launchable = PackageInstallHelper.getInstance().isLaunchable(AppContext.getApplication());
        // True only when both PackageInstallHelper checks succeed.
        return  installed && launchable;
    }

    // 非安装版本时返回总启动次数
    public int getLaunchCountForUser() {
        boolean installVersion = CommonConfigUtils.isInstallVersion(AppContext.getApplication());
        if (!installVersion) {
            return this.totalLaunchCount;
        } else {
            return 0;
        }
    }

    private Integer storedPlayIndex;
    private Integer lastDayIndex;
    private Integer playCount;
    private Integer dayCount;

    /**
     * Returns how many distinct day indexes this method has seen, starting at 1, or 0 when
     * initStoredPlayIndex refuses.
     */
    public int getDayCount(int startIndex){
        if(!initStoredPlayIndex(startIndex)) {
            return 0;
        }
        long firstLaunchTime = firstLaunchTimeMs;
        int curday = 1;
        if(firstLaunchTime != 0){
            // Whole days elapsed plus 1, clamped to at least 1 when the clock is behind the first
            // launch. Example: a first launch 36 hours ago is 1 full day, so curday is 2.
            curday = (int) (((System.currentTimeMillis()-firstLaunchTimeMs)/60/60/24/1000)+1);
            if (curday <=0){
                curday = 1;
            }
        }
        // On first use the day index and the count are loaded. When nothing is stored, the current
        // day and a count of 1 are saved.
        if(lastDayIndex == null){
            int storedValue = SharedPreferencesUtil.getInstance().getInt(Decoder.decode(new byte[]{}, new byte[]{}), -1);

            if (storedValue == -1) {
                SharedPreferencesUtil.getInstance().setInt(Decoder.decode(new byte[]{}, new byte[]{}), curday);
                lastDayIndex = curday;
            } else {
                lastDayIndex = storedValue;
            }
        }
        if(dayCount == null){
            int storedValue = SharedPreferencesUtil.getInstance().getInt(Decoder.decode(new byte[]{}, new byte[]{}), -1);
            if (storedValue == -1) {
                SharedPreferencesUtil.getInstance().setInt(Decoder.decode(new byte[]{}, new byte[]{}), 1);
                storedValue = 1;
            }
            dayCount = storedValue;
        }
        // The count rises by one however many days were skipped: moving from day 2 to day 5 adds
        // 1, not 3. A day not above lastDayIndex changes nothing.
        if(curday > lastDayIndex){
            lastDayIndex = curday;
            SharedPreferencesUtil.getInstance().setInt(Decoder.decode(new byte[]{}, new byte[]{}), curday);
            dayCount += 1;
            SharedPreferencesUtil.getInstance().setInt(Decoder.decode(new byte[]{}, new byte[]{}), dayCount);
        }
        return dayCount;
    }

    public int getTotalLaunchCount() {
        return totalLaunchCount;
    }

    /**
     * Counts how many times a higher startIndex has been seen, starting at 1. It shares
     * storedPlayIndex with initStoredPlayIndex.
     */
    public int getPlayCount(int startIndex){
        if(!initStoredPlayIndex(startIndex)){
            return 0;
        }
        if(playCount == null){
            int storedValue = SharedPreferencesUtil.getInstance().getInt(Decoder.decode(new byte[]{}, new byte[]{}), -1);
            if (storedValue == -1) {
                SharedPreferencesUtil.getInstance().setInt(Decoder.decode(new byte[]{}, new byte[]{}), 1);
                storedValue = 1;
            }
            playCount = storedValue;
        }
        // Example: with stored index 1, a startIndex of 4 stores 4 and adds 1 to the count. A
        // later call with 4 or less returns the same count.
        if(startIndex > storedPlayIndex){
            storedPlayIndex = startIndex;
            SharedPreferencesUtil.getInstance().setInt(Decoder.decode(new byte[]{}, new byte[]{}), startIndex);
            playCount+=1;
            SharedPreferencesUtil.getInstance().setInt(Decoder.decode(new byte[]{}, new byte[]{}), playCount);
        }
        return playCount;
    }

    /**
     * Computes the day number since first play, counting that day as 1. As a side effect it sets
     * firstLaunchTimeMs, which getDayCount reads.
     */
    public int getDaysSinceFirstPlay(Context context) {
        if (context == null){
            context = AppContext.getApplication();
        }
        if (context == null){
            return 0;
        }

        if (AppType.C_GAME_APP.equals(AppContext.getAppTypeName())) {
            // The stored value is in seconds, so it is scaled to milliseconds. A missing value
            // leaves 0 and takes the first-run branch below.
            firstLaunchTimeMs = DualPrefs.getInstance(context).getInt("user_firstPlayTime", 0) * 1000L;
        }else{
            long t = AppContext.getIntPreference("user_firstPlayTime", 0);
            if (t == 0 && hasOldVersionFile("oldVersion.txt")){
                t = DualPrefs.getInstance(context).getInt("user_firstPlayTime", 0);
                AppContext.setIntPreference("user_firstPlayTime",(int)t);
            }
            // Outside the game app type a missing value is stored as the current time, so the zero
            // branch below is not reached there.
            if (t == 0) {
                t=System.currentTimeMillis()/1000;
                AppContext.setIntPreference("user_firstPlayTime",(int) t);
            }

            firstLaunchTimeMs = t * 1000L;
        }
        // 如果是首次启动（firstPlayTime为0）
        if (firstLaunchTimeMs == 0) {
            // 记录首次启动时间
            if (AppLog.debugEnabled) {
                long currentTime = System.currentTimeMillis();
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                String startDateStr = VideoPromotionChecker.formatDateWithFormat(currentTime, DateFormats.getDateFormat(), timeZone);
                AppContext.logInfo("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", startDateStr));
            }
            return 1; // 首次启动，第1天
        } else if (firstLaunchTimeMs > 0) {
            long currentTime = System.currentTimeMillis();
            // 计算天数差
            if (AppLog.debugEnabled) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = DateFormats.getDateFormat();
                String startDateStr = VideoPromotionChecker.formatDateWithFormat(firstLaunchTimeMs, sdf, timeZone);
                String endDateStr = VideoPromotionChecker.formatDateWithFormat(currentTime, sdf, timeZone);
                AppContext.logInfo("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", startDateStr, endDateStr));
            }
            // Adds 1 so the day of first play counts as day 1; the day difference comes from
            // VideoPromotionChecker.compareTimestamps.
            int diffDays = VideoPromotionChecker.compareTimestamps(firstLaunchTimeMs, currentTime)+1;
            return diffDays;
        } else {
            // Only a negative stored time reaches this branch.
            return 0;
        }
    }
}
