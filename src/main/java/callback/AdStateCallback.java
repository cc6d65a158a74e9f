package callback;

/**
 * The callback interface of the ad show/click/close.
 */
public interface AdStateCallback {
    /**
     * Same five events as SimpleAdCallback, with no adapter or placement argument.
     */
    void onReceiveAdFailed(String msg);

    void onReceiveAdSuccess();

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
