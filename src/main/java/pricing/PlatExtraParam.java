package pricing;

/**
 * Per request values of one adapter in repeat-explore mode: the floor price it asks for, whether it
 * explores upward, and the key it holds in the controller's cache.
 */
public class PlatExtraParam {
    private double maxFloorPrice;
    private boolean upExplore;
    private int platID;

    public double getMaxFloorPrice() {
        return maxFloorPrice;
    }

    public void setMaxFloorPrice(double maxFloorPrice) {
        this.maxFloorPrice = maxFloorPrice;
    }

    public void setUpExplore(boolean upExplore) {
        this.upExplore = upExplore;
    }

    public int getPlatID() {
        return platID;
    }

    public void setPlatID(int platID) {
        this.platID = platID;
    }
}
