package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * Installed packages, this app's install and first-open facts, and APK installs.
 */
public class PackageInstallHelper {
    private static final String KEY_FIRST_OPEN_TIME = "APP_FIRST_OPEN_TIME";
    private static final String KEY_INSTALL_VERSION = "APP_INSTALL_VERSION";
    private static final PackageInstallHelper INSTANCE = new PackageInstallHelper();

    public static PackageInstallHelper getInstance() {
        return INSTANCE;
    }

    private PackageInfo info(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isPackageInstalled(Context context, String pkg) {
        return context != null && !TextUtils.isEmpty(pkg) && info(context, pkg) != null;
    }

    public boolean isInstalled(Context context, String pkg) {
        return isPackageInstalled(context, pkg);
    }

    /** Whether this app's own package is installed. */
    public boolean isInstalled(Context context) {
        return context != null && isPackageInstalled(context, context.getPackageName());
    }

    /** Whether this app has a launcher entry. */
    public boolean isLaunchable(Context context) {
        return context != null
                && context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) != null;
    }

    public long getFirstInstallTime(Context context) {
        PackageInfo pi = context == null ? null : info(context, context.getPackageName());
        return pi == null ? 0L : pi.firstInstallTime;
    }

    public long getInstallTime(Context context) {
        return getFirstInstallTime(context);
    }

    public long getCurrentInstallTime(Context context) {
        PackageInfo pi = context == null ? null : info(context, context.getPackageName());
        return pi == null ? 0L : pi.lastUpdateTime;
    }

    /** Time (ms) of the app's first open, recorded the first time it is asked for. */
    public long getFirstOpenTime(Context context) {
        long time = SharedPreferencesUtil.getInstance().getLong(context, KEY_FIRST_OPEN_TIME, 0L);
        if (time <= 0) {
            time = System.currentTimeMillis();
            SharedPreferencesUtil.getInstance().setLong(context, KEY_FIRST_OPEN_TIME, time);
        }
        return time;
    }

    public long getStorageSize(Context context) {
        return getFirstOpenTime(context);
    }

    /** The version name the app had when first run here, recorded the first time it is asked for. */
    public String getInstallVersion(Context context) {
        String version = SharedPreferencesUtil.getInstance().getString(context, KEY_INSTALL_VERSION, "");
        if (TextUtils.isEmpty(version) && context != null) {
            version = VersionHelper.getInstance().getVersionName(context);
            SharedPreferencesUtil.getInstance().setString(context, KEY_INSTALL_VERSION, version);
        }
        return version;
    }

    /**
     * An APK file against what is installed: -1 not a readable APK, 0 its package is not
     * installed, 1 the installed version is the same or newer, 2 the file is newer.
     */
    public int getFileStatus(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return -1;
        }
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (archive == null) {
            return -1;
        }
        PackageInfo installed = info(context, archive.packageName);
        if (installed == null) {
            return 0;
        }
        return installed.versionCode >= archive.versionCode ? 1 : 2;
    }

    /** Opens the system installer for the APK: 0 when started, -1 otherwise. */
    public int installApk(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            return -1;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FilePathUtils.getFileUri(context, apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
