/*
 * Reads this app's PackageInfo each time it is asked and exposes the version name and code, with
 * "" or 0 when the lookup fails. setLastVer writes both values to SharedPreferences.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's version as the package declares it.
 */
public class VersionHelper {
    private static final VersionHelper INSTANCE = new VersionHelper();

    public static VersionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the package manager lookup throws; the callers turn that into "" or 0.
     */
    private PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The version name; "" when unknown. */
    public String getVersionNameOrg(Context context) {
        PackageInfo pi = context == null ? null : info(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public String getVersionName(Context context) {
        return getVersionNameOrg(context);
    }

    /** The app version (name); the statistics send it as "_app_ver". */
    public String getAppChannel(Context context) {
        // Returns the same version name as getVersionNameOrg.
        return getVersionNameOrg(context);
    }

    public String getCurrentVersion(Context context) {
        return getVersionNameOrg(context);
    }

    public String getVersion(Context context) {
        return getVersionNameOrg(context);
    }

    public int getVersionCode(Context context) {
        PackageInfo pi = context == null ? null : info(context);
        // Reads the int versionCode field; 0 when the context is null or the lookup fails.
        return pi == null ? 0 : pi.versionCode;
    }

    /** Records the version of this start (read back by VideoPromotionChecker.isVersionChanged). */
    public void setLastVer(Context context) {
        // Writes the name and the code under separate keys; unknown values are stored as "" and 0.
        SharedPreferencesUtil.getInstance().setString(context, "LAST_USE_VERSION", getVersionName(context));
        SharedPreferencesUtil.getInstance().setInt(context, "LAST_USE_VERSION_CODE", getVersionCode(context));
    }
}
