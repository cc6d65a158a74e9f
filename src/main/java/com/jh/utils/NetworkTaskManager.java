package com.jh.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.common.common.AppContext;
import com.common.common.net.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Network state for the ad stack, and the tasks that must wait for a network: a task added while
 * the network is up runs at once on the main thread, otherwise it runs when the network comes
 * back. One pending task per key; a newer task under the same key replaces the older one.
 */
public class NetworkTaskManager {

    public interface TimeTaskListener {
        void taskTimeDown();
    }

    private static volatile NetworkTaskManager instance;
    private final Map<String, TimeTaskListener> pending = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean receiverRegistered;

    public static NetworkTaskManager getInstance() {
        if (instance == null) {
            synchronized (NetworkTaskManager.class) {
                if (instance == null) {
                    instance = new NetworkTaskManager();
                }
            }
        }
        return instance;
    }

    /** True when a network is connected. */
    public boolean getNetStatus() {
        return NetworkUtils.getInstance().isConnected(AppContext.getApplication());
    }

    /** No ad request is started while there is no network. */
    public boolean isStopRequestWithNoNet() {
        return !getNetStatus();
    }

    public void addTimeTask(String key, TimeTaskListener listener) {
        if (getNetStatus()) {
            handler.post(listener::taskTimeDown);
            return;
        }
        synchronized (pending) {
            pending.put(key, listener);
        }
        registerReceiver();
    }

    /** Runs the waiting tasks once the network is back. */
    void onNetworkChanged() {
        if (!getNetStatus()) {
            return;
        }
        Map<String, TimeTaskListener> tasks;
        synchronized (pending) {
            tasks = new LinkedHashMap<>(pending);
            pending.clear();
        }
        for (TimeTaskListener listener : tasks.values()) {
            handler.post(listener::taskTimeDown);
        }
    }

    private void registerReceiver() {
        Context ctx = AppContext.getApplication();
        if (receiverRegistered || ctx == null) {
            return;
        }
        receiverRegistered = true;
        ctx.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, android.content.Intent intent) {
                onNetworkChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
