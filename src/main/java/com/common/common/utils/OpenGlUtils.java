/*
 * Reads the OpenGL ES version from the device configuration through ActivityManager.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/** The OpenGL ES version the device supports. */
public class OpenGlUtils {

    /** e.g. "3.2"; "" when unknown. */
    public static String getOpenGlEsType(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
            // getGlEsVersion formats the packed value as major.minor; for example, 0x30002 gives
            // "3.2". A value of 0 means none was reported.
            return info == null || info.reqGlEsVersion == 0 ? "" : info.getGlEsVersion();
        } catch (Exception e) {
            return "";
        }
    }
}
