package callback;

import com.synovan.adapters.AdapterBase;

/**
 * Same six events as AdEventListener, keyed by AdapterBase. The adapter argument
 * identifies the source when one callback serves several providers, and onBidPrice reports a price
 * result.
 */
public interface AdEventCallback {
    /**
     * Call when ad Success by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onReceiveAdSuccess(AdapterBase adAdapter);

    /**
     * Call when ad failed failed by adAdapter.
     *
     * @param adAdapter placement adapters
     * @param msg       failed message
     */
    void onReceiveAdFailed(AdapterBase adAdapter, String msg);

    /**
     * Call when ad display success by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onShowAd(AdapterBase adAdapter);

    /**
     * Call when ad click by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onClickAd(AdapterBase adAdapter);

    /**
     * Call when ad close success by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onCloseAd(AdapterBase adAdapter);

    /**
     * Call when ad bidPrice success by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onBidPrice(AdapterBase adAdapter);
}
