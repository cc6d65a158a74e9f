package callback;

import com.synovan.adapters.AdapterBase;

public interface AdPlacementListener {

    /**
     * Call when ad Success by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onReceiveAdSuccess(AdapterBase placementAdapter);

    /**
     * Call when ad failed failed by placement.
     *
     * @param placementAdapter placement adapter
     * @param msg              failed message
     */
    void onReceiveAdFailed(AdapterBase placementAdapter, String msg);

    /**
     * Call when ad display success by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onShowAd(AdapterBase placementAdapter);

    /**
     * Call when ad click by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onClickAd(AdapterBase placementAdapter);

    /**
     * Call when ad close success by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onCloseAd(AdapterBase placementAdapter);

    /**
     * Call when ad bidPrice success by placement.
     *
     * @param placementAdapter placement adapter
     */
    void onBidPrice(AdapterBase placementAdapter);
}
