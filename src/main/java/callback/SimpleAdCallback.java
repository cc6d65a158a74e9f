package callback;

/**
 * The callback interface of the ad show/click/close.
 */
public interface SimpleAdCallback {

    /**
     * Call when the ad is request success.
     */
    void onReceiveAdSuccess();

    /**
     * Call when the ad request failed, with error message.
     *
     * @param msg error message of ad
     */
    void onReceiveAdFailed(String msg);

    /**
     * Call when the ad display success.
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
