package l1;

/**
 * The child ad unit (a unit mediated under a line's own unit) that served a load, as the ad
 * reports name it.
 */
public class AdNetworkConfig {
    public final String adIdVals;
    public final int platId;

    public AdNetworkConfig(String adIdVals, int platId) {
        this.adIdVals = adIdVals;
        this.platId = platId;
    }
}
