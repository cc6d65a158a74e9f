/*
 * Decides when the app moves between foreground and background by counting activities that are
 * started but not yet stopped, inside one ActivityLifecycleCallbacks object that does nothing
 * until it is registered with the Application through getLifecycleCallbacks. When the count rises
 * from zero, the background timer is closed, the online-time agent is resumed, analytics is told,
 * and each listener gets onAppEnterForeground. When the count falls to zero, the reverse happens
 * and the timer starts. A stop caused by a configuration change is not counted as leaving. The
 * same callbacks keep a list of live activities, newest first, for getTopActivity.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import app.analytics.StatisticHelper2;
import com.common.common.AppForegroundListener;
import onlinetime.OnlineTimeAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 使用此工具类可监听 应用程序的 生命周期
 */
public class ActivityLifecycleManager {
    /**
     * Lazily created by getInstance; the callbacks below read instance.appContext, which is set
     * before getInstance returns and so before anyone can register the callbacks.
     */
    private static ActivityLifecycleManager instance;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private Set<AppForegroundListener> listeners = new HashSet<>();
    /**
     * Index 0 is always the most recently created activity that is not yet destroyed.
     */
    private List<Activity> activities = new ArrayList<>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means nothing is
     * visible.
     */
    private int activityCount;
    /**
     * Starts true, so the app counts as background until the first activity starts.
     */
    private boolean inBackground = true;
    /** The last stopped activity is being recreated (rotation etc.): its new instance follows. */
    private boolean changingConfigurations;
    /**
     * Length in milliseconds of the last finished background period; 0 until the app has come back
     * from the background once.
     */
    private static int backgroundDuration;
    /**
     * 0 means no background period has started yet, which makes endBackgroundTimer skip its
     * calculation.
     */
    private long backgroundStartTime = 0;
    private Context appContext;
    private ActivityLifecycleManager(final Context context) {
        appContext = context;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                logLifecycle(activity.getClass().getName() + ", onActivityCreated");
                reportActivityEvent(activity, "act_onCreate");
                if (activities != null) {
                    // Inserting at the front rather than appending is what lets getTopActivity
                    // read element 0.
                    activities.add(0, activity);
                }
            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
                logLifecycle(activity.getClass().getName() + ", onActivityDestroyed");
                if (activities != null) {
                    // Activity does not override equals, so this removes that exact instance.
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityPaused(final Activity activity) {
                logLifecycle(activity.getClass().getName() + ", onActivityPaused");
                reportActivityEvent(activity, "act_onPause");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                logLifecycle(activity.getClass().getName() + ", onActivityResumed");
                reportActivityEvent(activity, "act_onResume");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                logLifecycle(activity.getClass().getName() + ", onActivitySaveInstanceState");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logLifecycle(activity.getClass().getName() + ", onActivityStarted");
                // Example, rotation: the old instance stops (count 1 to 0, changingConfigurations
                // true), then the new one starts with count 0. The flag suppresses a false return
                // to foreground, and no background event was fired either.
                if (activityCount == 0 && !changingConfigurations) {
                    logLifecycle("");
                    inBackground = false;
                    // 在切到前台时
                    endBackgroundTimer();
                    OnlineTimeAgent.getInstance().resume();

                    StatisticHelper2.onForeground();


                    if (listeners != null && !listeners.isEmpty()) {
                        for (AppForegroundListener listener : listeners) {
                            if (listener != null) {
                                listener.onAppEnterForeground();
                            }
                        }
                    }

                }
                // Cleared on every start, so only the first start after a configuration-change
                // stop is skipped.
                changingConfigurations = false;
                activityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logLifecycle(activity.getClass().getName() + ", onActivityStopped");
                activityCount--;
                // Must be recorded before the zero check, because the next onActivityStarted also
                // reads it.
                changingConfigurations = activity.isChangingConfigurations();
                if (activityCount == 0 && !changingConfigurations) {
                    logLifecycle(">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    inBackground = true;
                    // 在切到后台时，开始计时
                    startBackgroundTimer();
                    OnlineTimeAgent.getInstance().pause();
                    StatisticHelper2.onBackground(instance.appContext);
                    if (listeners != null && !listeners.isEmpty()) {
                        for (AppForegroundListener l : listeners) {
                            if (l != null) {
                                l.onAppEnterBackground();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Only the context from the first call is kept; later arguments are ignored.
     */
    public static ActivityLifecycleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLifecycleManager(context);
        }
        return instance;
    }

    // 记录在后台时的时间戳
    private void startBackgroundTimer() {
        logLifecycle("开始后台时长累计计算");
        backgroundStartTime = SystemClock.elapsedRealtime();
    }

    // 在回到前台时，计算后台时长
    private void endBackgroundTimer() {
        // Example: stopped at elapsedRealtime 10000 and resumed at 13500, giving 3500 ms. A
        // negative difference is stored as 0, and the long result is narrowed to int.
        if (backgroundStartTime > 0) {
            long backgroundTime = SystemClock.elapsedRealtime() - backgroundStartTime;
            logLifecycle("结束后台时长累计计算后台时间：" + backgroundTime);
            if (backgroundTime < 0) {
                backgroundDuration = 0;
            } else {
                backgroundDuration = (int) backgroundTime;
            }
        }
    }

    private void reportActivityEvent(final Activity activity, final String event) {

    }


    private void logLifecycle(String data) {
        AppLog.info("COM-ActivityLifecycleCallbackUtils", data);
    }

    /**
     * Returns the internal list itself, so changes made by callers affect getTopActivity.
     */
    public List<Activity> getActivities() {
        return activities;
    }


    /**
     * Keeps the last value until the next return to foreground replaces it.
     */
    public int getBackgroundDuration() {
        return backgroundDuration;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /**
     * Backed by a HashSet, so adding the same listener twice has no effect. Null entries are
     * skipped when listeners are notified.
     */
    public void addListener(AppForegroundListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    /**
     * 功能描述：当前程序是否为后台模式
     *
     * @return true：后台 false：前台
     */
    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * A null listener is ignored.
     */
    public void removeListener(AppForegroundListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 功能描述：获取当前最前端的Activity
     *
     * @return 当前最前端的Activity
     */
    public Activity getTopActivity() {
        // Returns null when no activity is alive.
        if (activities != null && !activities.isEmpty()) {
            return activities.get(0);
        }
        return null;
    }

}
