/*
 * Detects Android at run time without a hard dependency: hasMainLooper reaches
 * Looper.getMainLooper by reflection, while the other two methods touch AndroidComponentsImpl so
 * that an absent class shows up as a caught error. Each method reports failure as false or null
 * rather than throwing.
 */
package app.eventbus.android;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public class AndroidEnvironment {

    public static boolean hasMainLooper() {
        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            return looperClass.getDeclaredMethod("getMainLooper").invoke(null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    public static DefaultInstanceHolder createAndroidComponents() {
        try {
            // Reading the static field first forces the class to load, so its absence fails here
            // and, like any other error, yields null.
            int version = AndroidComponentsImpl.Kv;
            Constructor<?> constructor = AndroidComponentsImpl.class.getConstructor();
            Object instance = constructor.newInstance();
            return (DefaultInstanceHolder) instance;
        }catch (Throwable throwable) {
            return null;
        }
    }

    public static boolean isAndroidAvailable() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            int version = AndroidComponentsImpl.Kv;
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }
}
