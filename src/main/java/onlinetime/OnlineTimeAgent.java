/*
 * Counts the seconds the app is tracked as online and keeps the running total in SharedPreferences
 * under liveTime. startTracking loads the saved total, creates a scheduled executor and runs an
 * OnlineTimeTask every 20 seconds, starting at once. Each tick after the first adds the elapsed
 * whole seconds, saves the new total and notifies the registered TimeListeners. pause settles the
 * current interval and cancels the schedule, and resume restarts it only after a pause. All state
 * lives in the lazily created singleton.
 */
package onlinetime;

import android.os.SystemClock;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.ThreadPoolFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class OnlineTimeAgent  {
    private boolean paused = false;  // 暂停（后台） 标志
    private ScheduledExecutorService executor; // 线程池

    // 单例模式
    private volatile static OnlineTimeAgent instance;   // 单例对象

    private OnlineTimeTask ticker;
    /**
     * Replaced on every scheduleTicks call, so cancelScheduled acts only on the most recent
     * future.
     */
    private ScheduledFuture<?> scheduledTask;

    private List<TimeListener> listeners;

    private OnlineTimeAgent() {

    }

    private void cancelScheduled() {
        if (scheduledTask != null) {
            // Passing false lets a tick that is already running complete and prevents only the
            // later ones.
            scheduledTask.cancel(false);
        }
    }

    /**
     * 启动
     */
    private void start() {
        String liveTime = getSavedLiveTime(); // 获取之前已记录的在线时长，以秒为单位
        executor = ThreadPoolFacade.createScheduledExecutor("cmwm-OnlineTimeAgentThreadPool");
        ticker = new OnlineTimeTask(liveTime);
        // 添加任务到线程池
        scheduleTicks(0L); // 立即执行
    }

    private class OnlineTimeTask extends TimerTask {
        private long accumulatedSeconds;

        // 刚创建时置为true，即第一次执行（run）时，不叠加。
        private boolean firstRun;
        private long lastStartMs;

        private OnlineTimeTask(String time) {
            // The starting total is in seconds and is parsed with 0 given as the fallback value.
            accumulatedSeconds = CommonUtils.parseLong(time, 0L); // 已记录的在线秒数
            firstRun = true;
            // This is the baseline for the first interval. The first tick does not consume it, so
            // the second tick, 20 s later, counts from construction time.
            lastStartMs = SystemClock.elapsedRealtime();
        }

        /**
         * 计算区间的具体方法
         */
        private long elapsedSeconds() {
            long now = SystemClock.elapsedRealtime();
            // Adds 10 ms before truncating to whole seconds: 19995 ms gives 20005 / 1000 = 20 s,
            // while 19985 ms gives 19 s.
            long ms = (now - lastStartMs) + 10L;
            long seconds = ms / 1000L;
            AppLog.logInfo("COM-OnlineTimeAgent", "获取时间区间getDu:" + seconds);
            // The base is reset even when the result is 0, so the sub-second remainder of each
            // interval is not carried into the next one.
            resetBase(); // 重置起始时间
            return seconds;
        }

        private int elapsedSecondsInt() {
            return (int)elapsedSeconds();
        }

        private void accumulate() {
            int elapsed = elapsedSecondsInt(); // 上一区间的时间间隔
            // An interval under 990 ms yields 0, so nothing is saved and no listener is notified.
            if (elapsed<=0) {
                return;
            }
            accumulatedSeconds += elapsed; // 累加到总时间
            AppLog.logInfo("COM-OnlineTimeAgent", "总在线时间：" + accumulatedSeconds +" ,获取时间区间:" +elapsed);
            // The total is written on every positive interval, so after a restart getSavedLiveTime
            // returns the total as of the last positive accumulate.
            SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), "liveTime", "" + accumulatedSeconds);
            if(listeners != null && !listeners.isEmpty()) {
                for (TimeListener listener : listeners) {
                    // Each listener gets the new total and this interval, both in seconds, and a
                    // listener that was added twice is called twice.
                    if (listener != null) listener.onTimeAccumulated(accumulatedSeconds,elapsed);
                }
            }
        }

        // 结算时长并取消轮询
        public void finish() {
            accumulate();
            // Settles before cancelling, so the time since the last tick is still counted.
            cancelScheduled();
        }

        // 结算时长，不中断轮询
        public void flush() {
            accumulate();
        }

        @Override
        public void run() {
            try {
                AppLog.logInfo("COM-OnlineTimeAgent", "定时器轮询开始");
                // While hasActivity() returns true the tick does nothing. lastStartMs is not
                // reset, so the next counted tick includes the skipped time, and firstRun stays
                // set.
                if(AppContext.hasActivity()){
                    AppLog.logInfo("COM-OnlineTimeAgent", "应用在后台结束此次轮询,isFirstOnce:"+this.firstRun);
                    return;
                }
                if (firstRun) {
                    firstRun = false;
                    AppLog.logInfo("COM-OnlineTimeAgent", "第一次运行，获取上次在线时长（秒）：" + accumulatedSeconds);
                } else {
                    accumulate();
                }
            }catch(Exception e){
                AppLog.logInfo("COM-OnlineTimeAgent", "定时器出现异常"+e.getMessage());
            }

        }

        public void reschedule() {
            // Resetting the base first keeps the paused period out of the next interval. The first
            // new tick runs 20 s later and is counted unless firstRun is still set.
            resetBase(); // 重置起始时间
            scheduleTicks(20000L);
        }

        public void resetBase() {
            this.lastStartMs = SystemClock.elapsedRealtime();
        }


    }
    // 懒汉式单例模式
    public static OnlineTimeAgent getInstance() {
        // Uses double-checked locking; the volatile field makes the constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (OnlineTimeAgent.class) {
                if (instance == null) {
                    instance = new OnlineTimeAgent();
                }
            }
        }
        return instance;
    }

    private void scheduleTicks(long initialDelay) {
        // Runs at a fixed rate of one tick every 20000 ms, with the TimerTask used only as a
        // Runnable.
        scheduledTask = executor.scheduleAtFixedRate(ticker, initialDelay,
                20000L, TimeUnit.MILLISECONDS);
    }

    /**
     * 添加监听器，监听在线时长事件
     * @param listener 监听器
     */
    public synchronized void addListener(TimeListener listener) {
        if (listener == null) return;
        if (listeners == null) {
            listeners = new ArrayList<>(2);
        }
        listeners.add(listener);
    }

    /**
     * 启动在线时长统计
     */
    public void startTracking() {
        // Runs on the singleton. Each call reads the saved total again and creates a fresh
        // executor and task.
        OnlineTimeAgent.getInstance().start();
    }

    /**
     * 结算当前区间的在线时长
     */
    public void flush() {
        // Does nothing before startTracking has created the ticker.
        if (ticker != null) {
            AppLog.logInfo("COM-OnlineTimeAgent", "");
            ticker.flush();
        }
    }

    public String getSavedLiveTime(){
        return SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(), "liveTime", "0");
    }
    /**
     * 恢复计时并重新开始轮询
     */
    public void resume() {
        if (ticker == null) return;
        // 仅在暂停后才重新开始轮询
        if(!paused) return;
        AppLog.logInfo("COM-OnlineTimeAgent", "");
        ticker.reschedule();
        paused = false;
    }


    /**
     * 结算在线时长并停止轮询
     */
    public void pause() {
        // Does nothing before startTracking. A second pause settles again the time since the
        // previous pause reset the base.
        if (ticker == null) return;
        AppLog.logInfo("COM-OnlineTimeAgent", "");
        ticker.finish();
        paused = true;
    }


}
