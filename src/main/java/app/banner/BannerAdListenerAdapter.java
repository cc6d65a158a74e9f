/*
 * Relays the banner SDK's listener callbacks to a mediation banner listener, passing along the
 * stored adapter, and reports load, click and impression events to ReportManager under the ad unit
 * id and source given at construction. A successful load stores the banner view's request id, and
 * later click and impression reports reuse it. Each forwarding callback does nothing while the
 * listener is null, but the impression report runs even then.
 */
package app.banner;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.jh.report.ReportManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class BannerAdListenerAdapter implements BannerAdListener {
   private final String TAG = BannerAdListenerAdapter.class.getSimpleName();
   private MediationBannerListener listener;
   private MBBannerView bannerView;
   private MediationBannerAdapter adapter;
   String adUnitId;
   private String source;

   /**
    * Null until onLoadSuccessed runs, so an impression reported before that carries a null request
    * id.
    */
   String requestId;

   public BannerAdListenerAdapter(MediationBannerListener listener, MBBannerView bannerView, MediationBannerAdapter adapter, String adUnitId, String source) {
      this.listener = listener;
      this.bannerView = bannerView;
      this.adapter = adapter;
      this.adUnitId = adUnitId;
      this.source = source;
   }

   @Override
   public void closeFullScreen(MBridgeIds ids) {
      if(this.listener != null) {
         this.listener.onAdClosed(this.adapter);
      }

   }

   @Override
   public void onClick(MBridgeIds ids) {
      if(this.listener != null) {
         this.listener.onAdClicked(this.adapter);
         ReportManager.getInstance().reportClickAd(this.adUnitId, this.requestId, this.source);
      }

   }

   /**
    * Banner close is not forwarded; the listener hears of closing only through closeFullScreen.
    */
   @Override
   public void onCloseBanner(MBridgeIds ids) {
   }

   @Override
   public void onLeaveApp(MBridgeIds ids) {
      if(this.listener != null) {
         this.listener.onAdLeftApplication(this.adapter);
      }

   }

   @Override
   public void onLoadFailed(MBridgeIds ids, String errorMessage) {
      if(this.listener != null) {
         // The listener gets the fixed code 3, and the report gets the fixed code -999 with the
         // SDK's message.
         this.listener.onAdFailedToLoad(this.adapter, 3);
         ReportManager.getInstance().reportRequestAdError(this.adUnitId, -999, errorMessage, this.source);
      }

   }

   @Override
   public void onLoadSuccessed(MBridgeIds ids) {
      if(this.listener != null) {
         this.requestId = this.bannerView.getRequestId();
         this.listener.onAdLoaded(this.adapter);
         // Zero is View.VISIBLE, so the banner is shown only after the listener has been told it
         // loaded.
         this.bannerView.setVisibility(0);
         ReportManager.getInstance().reportRequestAdScucess(this.adUnitId, this.source);
      }

   }

   @Override
   public void onLogImpression(MBridgeIds ids) {
      ReportManager.getInstance().reportShowAd(this.adUnitId, this.requestId, this.source);
   }

   @Override
   public void showFullScreen(MBridgeIds ids) {
      if(this.listener != null) {
         this.listener.onAdOpened(this.adapter);
      }

   }
}
