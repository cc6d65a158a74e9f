/*
 * Reads integer system properties by reflection on the hidden android.os.SystemProperties class.
 * The class and its getInt(String, int) method are looked up once and kept in static fields.
 */
package com.common.common.utils;

import java.lang.reflect.Method;

public class SystemPropertiesUtils {
    private static Class<?> systemPropertiesClass = null;
    private static Method getMethod = null;
    private static Method getIntMethod = null;


    private static void initReflection() {

        try {
            // Lookup happens only while the class is still null.
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");

                Class<?>[] typeArgs = new Class<?>[1];
                typeArgs[0] = String.class;
                getMethod = systemPropertiesClass.getDeclaredMethod("get", typeArgs);
                typeArgs = new Class<?>[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", typeArgs);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getSystemPropertyInt(String key, int def) {
        initReflection();
        try {
            // getInt is static, so the receiver argument is ignored. Any failure, including a
            // method that was never resolved, falls through to return def.
            return (int) getIntMethod.invoke(systemPropertiesClass, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

}
