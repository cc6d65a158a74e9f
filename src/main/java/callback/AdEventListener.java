package callback;

import com.synovan.adapters.AdapterBase;

/**
 * Per-adapter form of SimpleAdListener. Every event carries the AdapterBase that raised it, so
 * one listener can tell several adapters apart. It adds onBidPrice, which SimpleAdListener lacks.
 */
public interface AdEventListener {
    /**
     * Call when ad Success by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onReceiveAdSuccess(AdapterBase unitAdapter);

    /**
     * Call when ad failed failed by unitAdapter.
     *
     * @param unitAdapter placement adapters
     * @param msg         failed message
     */
    void onReceiveAdFailed(AdapterBase unitAdapter, String msg);

    /**
     * Call when ad display success by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onShowAd(AdapterBase unitAdapter);

    /**
     * Call when ad click by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onClickAd(AdapterBase unitAdapter);

    /**
     * Call when ad close success by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onCloseAd(AdapterBase unitAdapter);

    /**
     * Call when ad bidPrice success by unitAdapter.
     *
     * @param unitAdapter placement adapters
     */
    void onBidPrice(AdapterBase unitAdapter);
}
