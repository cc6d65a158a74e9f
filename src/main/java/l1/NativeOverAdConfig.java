package l1;

/**
 * Native "over" placement: a native ad laid over the game screen. Served by the native adapters,
 * so it is a native placement.
 */
public class NativeOverAdConfig extends AdLoadParams {

    public NativeOverAdConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
