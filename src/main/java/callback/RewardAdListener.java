package callback;

/**
 * Events are keyed by placement id string rather than by an adapter object. Reward and completion
 * are separate calls, and the reward call carries a transaction id.
 */
public interface RewardAdListener {

    /**
     * Call when ad loaded.
     *
     * @param placementId ad placementId
     */
    void onAdLoad(String placementId);

    /**
     * Call when ad show success.
     *
     * @param placementId ad placementId
     */
    void onShowAd(String placementId);

    /**
     * Call when ad load failed.
     *
     * @param placementId ad placementId
     * @param msg         errorMessage
     */
    void onAdLoadFailed(String placementId, String msg);

    /**
     * Call when ad click success.
     *
     * @param placementId ad placementId
     */
    void onClickAd(String placementId);

    /**
     * Call when the ad is rewarded.
     *
     * @param placementId   ad placementId
     * @param transactionId ad transactionId
     */
    void onVideoRewarded(String placementId, String transactionId);


    /**
     * Call when  complete ad.
     *
     * @param placementId ad placementId
     */
    void onVideoCompleted(String placementId);

    /**
     * Call when  ad close.
     *
     * @param placementId ad placementId
     */
    void onCloseAd(String placementId);

    /**
     * Reports the outcome of a show attempt. Success carries a price as a double, and failure
     * carries a message.
     */
    interface TryShowListener {


        /**
         * Call when try show success.
         *
         * @param placementId ad placementId
         * @param price       ad price
         */
        void onTryShowSuccess(String placementId, double price);

        /**
         * Call when try show failed.
         *
         * @param placementId ad placementId
         * @param msg         errorMessage
         */
        void onTryShowFailed(String placementId, String msg);
    }
}
