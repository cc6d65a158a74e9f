package com.common.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Whether the app's start-up work runs in this process: only in the main process.
 */
public class StartupChecker {

    public static boolean shouldInit(Context context) {
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName()
                : VideoPromotionChecker.getProcessName(context, Process.myPid());
        return name == null || name.length() == 0 || name.equals(context.getPackageName());
    }
}
