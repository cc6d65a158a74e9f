/*
 * Banner placement type; adds nothing to AdzConfig beyond its constructor.
 */
package l1;

/**
 * Banner placement.
 */
public class AdPlatConfig extends AdzConfig {

    public AdPlatConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
