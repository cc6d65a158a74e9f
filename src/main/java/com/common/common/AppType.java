package com.common.common;

/**
 * Kind of app this wrapper runs in. The callers compare a constant both with an AppType and with
 * the type's name (a String), so equals accepts either.
 */
public final class AppType {
    public static final AppType SDK = new AppType("SDK");
    public static final AppType C_GAME_APP = new AppType("C_GAME_APP");
    public static final AppType U3D_GAME_APP = new AppType("U3D_GAME_APP");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppType) {
            return name.equals(((AppType) o).name);
        }
        return name.equals(o);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
