package callback;

/**
 * The callback interface of the ad show/click/close.
 */
public interface AdShowErrorCallback {

    /**
     * Call when the ad show error.
     *
     * @param msg error msg of ad show
     */
    void onShowAdError(String msg);

    /**
     * Call when the ad receive request success.
     */
    void onReceiveAdSuccess();

    /**
     * Call when the ad receive request failed, with error message.
     *
     * @param msg error message of ad
     */
    void onReceiveAdFailed(String msg);

    /**
     * Call when the ad show success.
     */
    void onShowAd();

    /**
     * Call when the user clicked the ad.
     */
    void onClickAd();

    /**
     * Call when the ad closed.
     */
    void onCloseAd();
}
