package callback;

import com.synovan.adapters.ProviderAdapter;

/**
 * Same six events as AdEventListener, keyed by ProviderAdapter instead. The adapter argument
 * identifies the source when one callback serves several providers, and onBidPrice reports a price
 * result.
 */
public interface AdEventCallback {
    /**
     * Call when ad Success by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onReceiveAdSuccess(ProviderAdapter adAdapter);

    /**
     * Call when ad failed failed by adAdapter.
     *
     * @param adAdapter placement adapters
     * @param msg       failed message
     */
    void onReceiveAdFailed(ProviderAdapter adAdapter, String msg);

    /**
     * Call when ad display success by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onShowAd(ProviderAdapter adAdapter);

    /**
     * Call when ad click by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onClickAd(ProviderAdapter adAdapter);

    /**
     * Call when ad close success by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onCloseAd(ProviderAdapter adAdapter);

    /**
     * Call when ad bidPrice success by adAdapter.
     *
     * @param adAdapter placement adapters
     */
    void onBidPrice(ProviderAdapter adAdapter);
}
