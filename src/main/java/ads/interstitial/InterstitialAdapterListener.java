/*
 * Bridges MBridge new-interstitial callbacks to a Google Mobile Ads mediation interstitial
 * listener, and reports load, show, click and close events to ReportManager keyed by ad unit id
 * and ad source. setAdUnitId should be called before callbacks arrive, or the reports carry a null
 * unit id. The request id is captured when resources finish loading and reused in the show and
 * click reports.
 */
package ads.interstitial;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.jh.report.ReportManager;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class InterstitialAdapterListener implements NewInterstitialListener {
    String tag = getClass().getName();
    MBNewInterstitialHandler handler;
    private MediationInterstitialListener listener;
    private MediationInterstitialAdapter adapter;
    private String adUnitId;
    private String adSource;
    String requestId;

    public InterstitialAdapterListener(MediationInterstitialListener listener, MBNewInterstitialHandler handler, MediationInterstitialAdapter adapter, String adSource_) {
        this.handler = handler;
        this.listener = listener;
        this.adapter = adapter;
        this.adSource = adSource_;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Campaign success is ignored here, so the mediation layer hears of the load only once
     * resources finish, in onResourceLoadSuccess.
     */
    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        // Mediation is told first, then requestId is read from the handler; with a null handler
        // requestId stays null, and later show and click reports carry null.
        listener.onAdLoaded(adapter);
        if (handler != null)
            requestId = handler.getRequestId();

        ReportManager.getInstance().reportRequestAdScucess(this.adUnitId, adSource);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
        // Mediation always gets the fixed code 0 here, while the report gets -999 with the SDK's
        // message.
        listener.onAdFailedToLoad(adapter, 0);
        ReportManager.getInstance().reportRequestAdError(this.adUnitId, -999, s, adSource);
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        listener.onAdOpened(adapter);
        ReportManager.getInstance().reportShowAd(this.adUnitId, requestId, adSource);


    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        // A show failure is only reported; the mediation listener is not notified.
        ReportManager.getInstance().reportShowAdAdError(this.adUnitId, -999, s, adSource);

    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        ReportManager.getInstance().reportCloseAd(adUnitId, adSource);
        listener.onAdClosed(adapter);
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        // A click signals left-application before clicked, then reports with the request id
        // captured at load.
        listener.onAdLeftApplication(adapter);
        listener.onAdClicked(adapter);
        ReportManager.getInstance().reportClickAd(this.adUnitId, requestId, adSource);
    }
}
