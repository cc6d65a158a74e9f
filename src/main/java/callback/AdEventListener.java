package callback;

import com.synovan.adapters.AdUnitAdapter;

/**
 * Per-adapter form of SimpleAdListener. Every event carries the AdUnitAdapter that raised it, so
 * one listener can tell several adapters apart. It adds onBidPrice, which SimpleAdListener lacks.
 */
public interface AdEventListener {
    /**
     * Call when ad Success by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onReceiveAdSuccess(AdUnitAdapter unitAdapter);

    /**
     * Call when ad failed failed by unitAdapter.
     *
     * @param unitAdapter placement adapters
     * @param msg         failed message
     */
    void onReceiveAdFailed(AdUnitAdapter unitAdapter, String msg);

    /**
     * Call when ad display success by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onShowAd(AdUnitAdapter unitAdapter);

    /**
     * Call when ad click by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onClickAd(AdUnitAdapter unitAdapter);

    /**
     * Call when ad close success by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onCloseAd(AdUnitAdapter unitAdapter);

    /**
     * Call when ad bidPrice success by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onBidPrice(AdUnitAdapter unitAdapter);
}
