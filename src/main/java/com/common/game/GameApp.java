/*
 * Application subclass for game builds. It notifies StartupManager before the base context is
 * attached and sets the inherited gameApp flag after the parent's onCreate. It also routes both
 * registerReceiver overloads so that on API 33 and above every receiver is registered with
 * RECEIVER_EXPORTED.
 */
package com.common.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.common.common.UserApp;

import java.util.ArrayList;
import java.util.List;

import startup.StartupManager;

public class GameApp extends UserApp {
    protected List<Class<?>> registeredClasses = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so the startup manager is told before any base
        // context exists.
        StartupManager.getInstance().onAttachBaseContext();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gameApp = true;
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, Android expects dynamically registered receivers to state whether they are
        // exported. Older versions have no flag argument, so they use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }
}
