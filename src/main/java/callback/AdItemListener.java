package callback;

import com.synovan.adapters.ItemAdapter;

/**
 * Same six events as AdEventListener, keyed by ItemAdapter, so each call identifies which item
 * adapter loaded, failed, showed, was clicked, closed or reported a price.
 */
public interface AdItemListener {
    /**
     * Call when ad Success by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onReceiveAdSuccess(ItemAdapter itemAdapter);

    /**
     * Call when ad failed failed by itemAdapter.
     *
     * @param itemAdapter placement adapters
     * @param msg         failed message
     */
    void onReceiveAdFailed(ItemAdapter itemAdapter, String msg);

    /**
     * Call when ad display success by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onShowAd(ItemAdapter itemAdapter);

    /**
     * Call when ad click by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onClickAd(ItemAdapter itemAdapter);

    /**
     * Call when ad close success by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onCloseAd(ItemAdapter itemAdapter);

    /**
     * Call when ad bidPrice success by itemAdapter.
     *
     * @param itemAdapter placement adapters
     */
    void onBidPrice(ItemAdapter itemAdapter);
}
