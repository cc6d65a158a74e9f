package com.common.common;

/**
 * Store channels. A channel as the app holds it may carry the region suffix the channel settings
 * add ("google-US"), so a constant equals its name with or without that suffix.
 */
public final class Channel {
    public static final Channel OPPO = new Channel("oppo");
    public static final Channel GOOGLE = new Channel("google");
    public static final Channel AMAZON = new Channel("amazon");
    public static final Channel SAMSUNG = new Channel("samsung");

    public final String name;

    private Channel(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Channel) {
            return name.equals(((Channel) o).name);
        }
        return o instanceof String && (name.equals(o) || ((String) o).startsWith(name + "-"));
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
