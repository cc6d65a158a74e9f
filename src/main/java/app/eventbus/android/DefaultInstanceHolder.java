package app.eventbus.android;

import event.bus.mZ_2;
import event.bus.xTHE_2;

/**
 * Pairs one xTHE_2 with one mZ_2, both fixed at construction.
 */
public abstract class DefaultInstanceHolder {
    public final xTHE_2 eventBus;
    public final mZ_2 provider;

    public DefaultInstanceHolder(xTHE_2 eventBus, mZ_2 provider) {
        this.eventBus = eventBus;
        this.provider = provider;
    }

    /**
     * Computed once at class load; null without a main looper or when construction fails.
     */
    private static final DefaultInstanceHolder instance = AndroidEnvironment.hasMainLooper() ? AndroidEnvironment.createAndroidComponents() : null;

    public static DefaultInstanceHolder getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }
}
