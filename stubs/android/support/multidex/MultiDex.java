package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the legacy MultiDex library: a JVM loads every class of the class path, so there
 * are no secondary dex files to install.
 */
public class MultiDex {
    public static void install(Context context) {
    }
}
