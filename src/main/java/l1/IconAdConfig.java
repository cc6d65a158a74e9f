package l1;

/**
 * Icon ad placement: a small native ad, served by the native adapters.
 */
public class IconAdConfig extends AdLoadParams {

    public IconAdConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
