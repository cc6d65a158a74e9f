package com.common.route.ads.track;

/**
 * Reports game info and ad revenue to the operations tracker (OpTrackManager).
 */
public interface OpTrackProvider {

    void reportGameInfo(String gameInfo);

    void reportMaxPurchase(double revenue, String currencyCode);

    void reportAdmobPurchase(double revenue, String currencyCode);
}
