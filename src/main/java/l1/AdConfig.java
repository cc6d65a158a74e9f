package l1;

/**
 * Interstitial placement; playinters picks the AdsManager2 slot (0 main, 2 inter4, 3 game play).
 */
public class AdConfig extends AdzConfig {
    public int playinters;

    public AdConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
