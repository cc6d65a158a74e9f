package callback;

import com.synovan.adapters.AdapterBase;

/**
 * Same six events as AdEventListener, keyed by AdapterBase, so each call identifies which item
 * adapter loaded, failed, showed, was clicked, closed or reported a price.
 */
public interface AdItemListener {
    /**
     * Call when ad Success by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onReceiveAdSuccess(AdapterBase itemAdapter);

    /**
     * Call when ad failed failed by itemAdapter.
     *
     * @param itemAdapter placement adapters
     * @param msg         failed message
     */
    void onReceiveAdFailed(AdapterBase itemAdapter, String msg);

    /**
     * Call when ad display success by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onShowAd(AdapterBase itemAdapter);

    /**
     * Call when ad click by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onClickAd(AdapterBase itemAdapter);

    /**
     * Call when ad close success by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onCloseAd(AdapterBase itemAdapter);

    /**
     * Call when ad bidPrice success by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onBidPrice(AdapterBase itemAdapter);
}
