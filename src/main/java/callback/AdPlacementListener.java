package callback;

import com.synovan.adapters.PlacementAdapter;

public interface AdPlacementListener {

    /**
     * Call when ad Success by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onReceiveAdSuccess(PlacementAdapter placementAdapter);

    /**
     * Call when ad failed failed by placement.
     *
     * @param placementAdapter placement adapter
     * @param msg              failed message
     */
    void onReceiveAdFailed(PlacementAdapter placementAdapter, String msg);

    /**
     * Call when ad display success by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onShowAd(PlacementAdapter placementAdapter);

    /**
     * Call when ad click by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onClickAd(PlacementAdapter placementAdapter);

    /**
     * Call when ad close success by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onCloseAd(PlacementAdapter placementAdapter);

    /**
     * Call when ad bidPrice success by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onBidPrice(PlacementAdapter placementAdapter);
}
