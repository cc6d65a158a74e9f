package callback;

/**
 * Placement-level events with no adapter argument; the method set matches SimpleAdCallback and
 * AdStateCallback.
 */
public interface SimpleAdListener {
    /**
     * Call when the placement receive ad Success.
     */
    void onReceiveAdSuccess();

    /**
     * Call when the placement receive ad failed, with message.
     * @param msg error message of ad
     */
    void onReceiveAdFailed(String msg);

    /**
     * Call when the placement show Ad.
     */
    void onShowAd();

    /**
     * Call when the user clicked the Ad.
     */
    void onClickAd();

    /**
     * Call when ad closed.
     */
    void onCloseAd();
}
