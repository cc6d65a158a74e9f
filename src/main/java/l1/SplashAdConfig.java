package l1;

/**
 * Splash placement; splashType 1 = hot splash (app open while running).
 */
public class SplashAdConfig extends AdzConfig {
    public int splashType;

    public SplashAdConfig(int adzType, String adzCode, int splashType) {
        super(adzType, adzCode);
        this.splashType = splashType;
    }
}
