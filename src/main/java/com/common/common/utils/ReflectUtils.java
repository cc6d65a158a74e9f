package com.common.common.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes static fields of a class by name (non-public ones included).
 */
public class ReflectUtils {
    private final Class<?> type;
    private Object value;

    private ReflectUtils(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static ReflectUtils forName(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className), null);
    }

    private Field field(String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The static field's value, wrapped; get() gives it. */
    public ReflectUtils getField(String name) throws Exception {
        Object v = field(name).get(null);
        return new ReflectUtils(v == null ? Object.class : v.getClass(), v);
    }

    public Object get() {
        return value;
    }

    public ReflectUtils set(String name, Object newValue) throws Exception {
        field(name).set(null, newValue);
        return this;
    }
}
