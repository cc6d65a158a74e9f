/*
 * Rewarded video placement; adds no fields, passing type and code to AdzConfig.
 */
package l1;

/**
 * Rewarded video placement.
 */
public class AdPlatformConfig extends AdzConfig {

    public AdPlatformConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
