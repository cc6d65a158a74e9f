package promo;

import app.provider.GaidProviderImpl;

/** The device's advertising id (GAID), as GaidProviderImpl saved it; null until it is read. */
public final class IdProvider {

    private IdProvider() {
    }

    public static String getDeviceId() {
        return GaidProviderImpl.getSavedGaid("gaid");
    }
}
