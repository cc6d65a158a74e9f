package callback;

import com.synovan.adapters.AdapterBase2;

/**
 * Video events keyed by AdapterBase2. Load, start, reward, completion, click and close are
 * separate calls, and onVideoRewarded also passes a transaction id. An implementation should not
 * assume the reward and completion calls arrive in a fixed order.
 */
public interface VideoAdListener {
    /**
     * Call when ad Success by adapter.
     *
     * @param adapter placement adapter
     */
    void onVideoAdLoaded(AdapterBase2 adapter);

    /**
     * Call when ad failed failed by adapter.
     *
     * @param adapter placement adapter
     * @param msg     failed message
     */
    void onVideoAdFailedToLoad(AdapterBase2 adapter, String msg);

    /**
     * Call when video ad start by adapter.
     *
     * @param adapter placement adapter
     */
    void onVideoStarted(AdapterBase2 adapter);

    /**
     * Call when video ad rewarded by adapter.
     *
     * @param adapter placement adapter
     */
    void onVideoRewarded(AdapterBase2 adapter, String transID);

    /**
     * Call when ad complete success by adapter.
     *
     * @param adapter placement adapter
     */
    void onVideoCompleted(AdapterBase2 adapter);

    /**
     * Call when ad click by adapter.
     *
     * @param adapter placement adapter
     */
    void onVideoAdClicked(AdapterBase2 adapter);

    /**
     * Call when ad close success by adapter.
     *
     * @param adapter placement adapter
     */
    void onVideoAdClosed(AdapterBase2 adapter);

    /**
     * Call when ad bidPrice success by adapter.
     *
     * @param adapter placement adapter
     */
    void onBidPrice(AdapterBase2 adapter);
}
