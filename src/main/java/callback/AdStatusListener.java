package callback;

import com.synovan.adapters.BaseAdAdapter;

/**
 * Same six events as AdEventListener, keyed by the common BaseAdAdapter type, so one listener can
 * receive events from any adapter of that type.
 */
public interface AdStatusListener {
    /**
     * Call when ad Success by adapter.
     *
     * @param adapter placement adapter
     */
    void onReceiveAdSuccess(BaseAdAdapter adapter);

    /**
     * Call when ad failed failed by adapter.
     *
     * @param adapter placement adapter
     * @param msg     failed message
     */
    void onReceiveAdFailed(BaseAdAdapter adapter, String msg);

    /**
     * Call when ad display success by adapter.
     *
     * @param adapter placement adapter
     */
    void onShowAd(BaseAdAdapter adapter);

    /**
     * Call when ad click by adapter.
     *
     * @param adapter placement adapter
     */
    void onClickAd(BaseAdAdapter adapter);

    /**
     * Call when ad close success by adapter.
     *
     * @param adapter placement adapter
     */
    void onCloseAd(BaseAdAdapter adapter);

    /**
     * Call when ad bidPrice success by adapter.
     *
     * @param adapter placement adapter
     */
    void onBidPrice(BaseAdAdapter adapter);

}
