package com.common;

import android.app.Application;
import android.content.Context;

/**
 * The app's environment. {@code jniCall} fronts a native library that is not here: its Java part
 * gives what the callers need ("0": the current app). The "3" call (the native encryption of the
 * request data) can't be known: here it is a plain stand-in that passes the data through as text.
 */
public class UserAppEnv {

    public static Application appContext;

    private static final UserAppEnv APP_ENV = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return APP_ENV;
    }

    public static Object getAppMain() {
        return appContext;
    }

    public static void initStaticLibrary(Context context) {
        if (appContext == null && context != null) {
            appContext = (Application) context.getApplicationContext();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T jniCall(String code, Object data) {
        switch (code) {
            case "0":
                return (T) appContext;
            case "3":
                return (T) (data == null ? "" : String.valueOf(data));
            default:
                return null;
        }
    }
}
