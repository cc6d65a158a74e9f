package callback;

import com.synovan.adapters.BaseInterstitialAdapter;

/**
 * Same six events as AdEventListener, keyed by BaseInterstitialAdapter, so one listener can serve
 * several interstitial adapters and tell which one raised each event, including the bid price.
 */
public interface AdObjectListener {
    /**
     * Call when ad Success by adAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onReceiveAdSuccess(BaseInterstitialAdapter unitAdapter);

    /**
     * Call when ad failed failed by adAdapter.
     *
     * @param unitAdapter placement adapters
     * @param msg         failed message
     */
    void onReceiveAdFailed(BaseInterstitialAdapter unitAdapter, String msg);

    /**
     * Call when ad display success by adAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onShowAd(BaseInterstitialAdapter unitAdapter);

    /**
     * Call when ad click by adAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onClickAd(BaseInterstitialAdapter unitAdapter);

    /**
     * Call when ad close success by adAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onCloseAd(BaseInterstitialAdapter unitAdapter);

    /**
     * Call when ad bidPrice success by adAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onBidPrice(BaseInterstitialAdapter unitAdapter);
}
