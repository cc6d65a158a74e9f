/*
 * Loads one Mintegral native ad and turns it into a banner view for the shared banner slot,
 * reporting each outcome to the BannerAdapterBase notify methods. startRequestAd validates the
 * comma-separated ids and the SDK state, then loadBannerAd builds an MBNativeHandler on the UI
 * thread. The handler's callbacks go to mNativeAdListener, which checks the first campaign,
 * renders it through NativeBannerView.Builder and reports success only after rendering.
 * startShowAd works only after that success, because it needs the handler, the rendered view and
 * the campaign together; onFinishClearCache drops all three.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import l1.AdPlatConfig;
import l1.AdPlatConfig2;
import callback.AdTimeoutListener;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_ID = 821;//平台id
    private final static String TAG = "------Mintegral Native Banner "; // log打印
    /**
     * Positions of the entries in adPlatConfig.adIdVals; ONLINE_CONFIG_SIZE, three, is the minimum
     * entry count startRequestAd accepts.
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = ONLINE_CONFIG_APPID + 1;
    private static final int ONLINE_CONFIG_UNITID = ONLINE_CONFIG_APPKEY + 1;
    private static final int ONLINE_CONFIG_SIZE = ONLINE_CONFIG_UNITID + 1;
    /**
     * Set only when rendering succeeds, so startShowAd adds nothing until a load has fully
     * rendered.
     */
    private NativeBannerView nativeBannerView;
    private MBNativeHandler mMBNativeHandler;
    /**
     * Receives the builder's view while rendering is still pending.
     */
    private NativeBannerView mNativeBannerView;
    /**
     * First campaign of the latest load, kept so startShowAd can register the view against it.
     */
    private Campaign mCampaign;

    public MintegralNativeBannerAdapter (ViewGroup viewGroup , Context context , AdPlatConfig adPlatConfig , AdPlatConfig2 adPlatConfig2, AdTimeoutListener listener){
        super(viewGroup , context , adPlatConfig , adPlatConfig2, listener);
    }
    @Override
    public void onFinishClearCache() {
        // The handler is released and its listener detached before the reference is dropped.
        if (mMBNativeHandler != null) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (nativeBannerView != null) {
            nativeBannerView = null;
        }
        if (mCampaign != null) {
            mCampaign = null;
        }
    }
    private void log (String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId+TAG+log);
    }
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIds = adPlatConfig.adIdVals;
        // For example "A,K,U" gives appId A, appKey K and unit U, while "A,K," splits to only two
        // entries because Java drops trailing empty strings, so the length check rejects it.
        String[] adsArr = adIds.split(",");
        if (adsArr.length < (ONLINE_CONFIG_SIZE)) {
            return false;
        }
        String appId = adsArr[ONLINE_CONFIG_APPID];
        String appKey = adsArr[ONLINE_CONFIG_APPKEY];
        String unitid = adsArr[ONLINE_CONFIG_UNITID];
        log(" unitid: " + unitid);
        // Only appId and the unit id are checked for emptiness; appKey is read but never
        // validated.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // When the SDK is not ready this request starts initialisation with the full id string and
        // reports failure instead of waiting.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        loadBannerAd(unitid);
        return true;
    }
    private void loadBannerAd(String unitId) {
        log("loadBannerAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitId);
                // Asks for a single ad, which matches onAdLoaded reading only list element zero.
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);

                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });
    }
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // A load counts as failed when the list is empty, the first campaign is null or lacks
            // an app name, or it has no image URL.
            if(list == null || list.isEmpty()){
                log("素材加载错误");
                notifyRequestAdFail(-999,"素材加载错误");
                return;
            }
            mCampaign = list.get(0);
            if(mCampaign == null || TextUtils.isEmpty(mCampaign.getAppName())){
                log("素材加载错误");
                notifyRequestAdFail(-999,"素材加载错误");
                return;
            }
            if (TextUtils.isEmpty(mCampaign.getImageUrl())) {
                notifyRequestAdFail(-999,"url is null");
                return;
            }
            
            String title = mCampaign.getAppName();
            String desc = mCampaign.getAppDesc();
            // A null call-to-action falls back to a fixed English label. An empty call-to-action
            // is passed through as it is.
            String cta = mCampaign.getAdCall() == null ? "look over now" : mCampaign.getAdCall();
    
            // The handler's request id is recorded as the creative id.
            if (mMBNativeHandler != null) {
                String creativeId = mMBNativeHandler.getRequestId();
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }

            // If the activity is gone, nothing is rendered and no result is reported from this
            // callback.
            if (ctx != null && !((Activity) ctx).isFinishing()){
                MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                mbAdChoice.setCampaign(mCampaign);

                NativeBannerView.Builder builder = new NativeBannerView.Builder();
                mNativeBannerView = builder.setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout(ctx))
                        .setTitle(title)
                        .setMediaUrl(mCampaign.getImageUrl())
                        .setDesc(desc)
                        .setCtaText(cta)
                        .setAdOptionsView(mbAdChoice)
                        .build(ctx);
                mNativeBannerView.render(new NativeBannerView.RenderListener() {
                    @Override
                    public void onRenderSuccess(NativeBannerView nativeBannerView) {
                        log("onRenderSuccess");
                        // Only this path stores the rendered view and reports success, so success
                        // always means a view is ready to show.
                        MintegralNativeBannerAdapter.this.nativeBannerView = nativeBannerView;
                        notifyRequestAdSuccess();
                    }
                    @Override
                    public void onRenderFail(String msg) {
                        log("onRenderFail: "+msg);
                        notifyRequestAdFail(-999,msg);
                    }
                });
            }
        }
        @Override
        public void onLoggingImpression(int adsourceType) {
            log("onLoggingImpression");
            notifyShowAd();
        }
        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }
        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: "+s);
            notifyRequestAdFail(-999,s);
        }
        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }
    };
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three must be present; otherwise the show request does nothing.
                if (mMBNativeHandler != null && nativeBannerView != null && mCampaign != null) {

                    mMBNativeHandler.registerView(nativeBannerView,mCampaign);
                    //添加到rootView
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // -1 is RelativeLayout.TRUE, which turns the centring rule on.
                    bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                    addAdView(nativeBannerView, bannerParams);
                }
            }
        });
    }
}
