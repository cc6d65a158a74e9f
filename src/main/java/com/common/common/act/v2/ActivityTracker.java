package com.common.common.act.v2;

import android.app.Activity;
import android.content.ContextWrapper;

import com.common.common.AppContext;
import com.common.common.utils.ActivityLifecycleManager;
import com.common.game.GameActivity;

import java.util.List;

/**
 * The activity the SDK talks to. getCurrentActivity gives the game's activity: the top activity
 * when it is a {@link GameActivity}, else the highest GameActivity under it (e.g. below an ad or a
 * dialog activity), else null (no game activity yet). getCurrentContext gives the top activity of
 * any kind, else the application.
 */
public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        List<Activity> activities = ActivityLifecycleManager.getInstance(AppContext.getApplication()).getActivities();
        for (Activity activity : activities) {
            if (activity instanceof GameActivity && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public ContextWrapper getCurrentContext() {
        Activity top = ActivityLifecycleManager.getInstance(AppContext.getApplication()).getTopActivity();
        return top != null ? top : AppContext.getApplication();
    }
}
