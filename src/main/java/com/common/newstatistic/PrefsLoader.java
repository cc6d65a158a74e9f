/*
 * Loads SharedPreferences off the calling thread. loadPrefs wraps a private-mode lookup in a
 * FutureTask and hands it to a background thread, returning the future so callers block on get
 * only when they first need the preferences.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

class PrefsLoader {

    /**
     * This single worker thread runs the loads one at a time, in submission order, for every load
     * made through this loader.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public PrefsLoader() {
    }

    public Future<SharedPreferences> loadPrefs(Context context, String prefsName){
        PrefsLoadTask prefsLoadTask = new PrefsLoadTask(context,prefsName);
        FutureTask<SharedPreferences> task = new FutureTask<>(prefsLoadTask);
        executor.execute(task);
        return task;
    }

    private static class PrefsLoadTask implements Callable<SharedPreferences>{

        private final Context context;
        private final String prefsName;

        public PrefsLoadTask(Context context, String prefsName) {
            this.context  = context;
            this.prefsName = prefsName;
        }

        @Override
        public SharedPreferences call() {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

}
