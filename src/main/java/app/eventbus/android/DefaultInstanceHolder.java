/*
 * Besides the fixed pair, keeps one shared instance created during class initialization by asking
 * AndroidEnvironment for Android components.
 */
package app.eventbus.android;

import event.bus.Logger2;
import event.bus.PosterFactory;

/**
 * Pairs one Logger2 with one PosterFactory, both fixed at construction.
 */
public abstract class DefaultInstanceHolder {
    public final Logger2 eventBus;
    public final PosterFactory provider;

    public DefaultInstanceHolder(Logger2 eventBus, PosterFactory provider) {
        this.eventBus = eventBus;
        this.provider = provider;
    }

    /**
     * Stays null when no main looper exists or component creation fails, which isInitialized then
     * reports as false.
     */
    private static final DefaultInstanceHolder instance = AndroidEnvironment.hasMainLooper() ? AndroidEnvironment.createAndroidComponents() : null;

    public static DefaultInstanceHolder getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }
}
