package com.common.common.act.v2.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.common.common.AppContext;
import com.common.common.UserApp;

/**
 * The launcher activity: it starts the app, waits for the launcher tasks registered with
 * {@link AppContext} and then calls {@link #initSuccess()}, or {@link #initFail()} when they are not
 * all done in time.
 */
public abstract class ActivityTemplate extends Activity {

    /** How long the launcher tasks may take. */
    protected static final long TASK_TIMEOUT_MS = 5000;
    private static final long TASK_CHECK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long taskStart;

    private final Runnable taskCheck = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (AppContext.getInstance().isAllTasksFinished()) {
                initSuccess();
            } else if (SystemClock.uptimeMillis() - taskStart >= TASK_TIMEOUT_MS) {
                initFail();
            } else {
                handler.postDelayed(this, TASK_CHECK_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.curApp().onAppStart();
        taskStart = SystemClock.uptimeMillis();
        handler.post(taskCheck);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(taskCheck);
        super.onDestroy();
    }

    public abstract void initSuccess();

    public abstract void initFail();
}
