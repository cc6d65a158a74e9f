package callback;

/**
 * Same events as SimpleAdListener, plus onShowAdError, which reports a failure at display time
 * rather than at load.
 */
public interface AdErrorListener {
    /**
     * Call when ad show error.
     *
     * @param reason placement error
     */
    void onShowAdError(String reason);

    /**
     * Call when the placement receive ad Success.
     */
    void onReceiveAdSuccess();

    /**
     * Call when the placement receive ad failed, with message.
     *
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
