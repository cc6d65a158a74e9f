/*
 * Loads a single native ad through MBNativeHandler and shows it in a NativeAdContainer.
 * startRequestAd checks that adIdVals holds appid, appkey and unitid. If MintegralSdkManager is
 * not yet initialized, it starts init and fails this request; otherwise loadNatGameAd builds the
 * handler on the UI thread. onAdLoaded takes the first campaign and fetches its image with Volley,
 * and only when the bitmap arrives does it build the container and report success. startShowAd
 * renders that container into rootView and registers its layout with the handler. A close clears
 * the cache before reporting.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.utils.VideoPromotionChecker;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import l1.AdLoadParams;
import l1.AdPlatConfig2;
import callback.AdStatusListener;

/**
 * mintegral 原生广告
 */

public class MintegralNativeAd extends BaseAdAdapter {
    /**
     * Created anew by each loadNatGameAd call; startShowAd renders nothing unless this and
     * campaign are both set.
     */
    private MBNativeHandler mMBNativeHandler;
    public static final int ADPLAT_ID = 821;
    private static final String TAG = "------Mintegral Native ad ";
    /**
     * First campaign of the latest load; it supplies the image URL and AdChoice data, and
     * registerView binds it to the rendered layout.
     */
    private Campaign campaign;

    /**
     * Kept so that onFinishClearCache can cancel an image fetch that is still pending.
     */
    private ImageRequest mMediaRequest;
    private VolleySingleton mSingleton;

    /**
     * Positions in the comma-separated adIdVals string; ONLINE_CONFIG_SIZE is the minimum number
     * of entries startRequestAd accepts.
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;

    /**
     * Built only after the campaign image arrives, so it stays null until success has been
     * reported.
     */
    private NativeAdContainer natGameAdContainer = null;

    public MintegralNativeAd(RelativeLayout rootView, Context context, AdLoadParams adLoadParams, AdPlatConfig2 adPlatConfig, AdStatusListener adStatusListener) {
        super(rootView, context, adLoadParams, adPlatConfig, adStatusListener);
    }

    /**
     * The handler is created and loaded on the UI thread, with properties asking for one ad that
     * may contain video.
     */
    private void loadNatGameAd(String unitId) {
        log("loadNatGameAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitId);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);

                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });
    }

    private void log(String str) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + str);
    }

    /**
     * Success requires a non-empty list, a first campaign with an app name, an image URL and a
     * fetched bitmap; every other path reports a failure, except when the activity is gone.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaignList, int i) {
            log("onAdLoaded");
            if (campaignList != null && !campaignList.isEmpty()) {
                campaign = campaignList.get(0);
                if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {
                    // A campaign that has a name but no image URL fails at once, without any
                    // network request.
                    if (TextUtils.isEmpty(campaign.getImageUrl())) {
                        notifyRequestAdFail(-999, "url is null");
                        return;
                    }

                    final String title = campaign.getAppName();
                    final String desc = campaign.getAppDesc();
                    // Falls back to "look" when the campaign has no call-to-action text.
                    final String CTA = (campaign.getAdCall() != null) ? campaign.getAdCall() : "look";

                    if (mMBNativeHandler != null) {
                        // The creative id comes from the handler, not from the campaign, and is
                        // recorded before the image fetch starts.
                        String creatid = mMBNativeHandler.getCreativeIdWithUnitId();
                        log("creativeId:" + creatid);
                        setCreativeId(creatid);
                    }

                    // When the context is missing or the activity is finishing, the method returns
                    // without reporting success or failure.
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        final TextView titleView = new TextView(ctx);
                        titleView.setText(title);
                        TextView ctaView = new TextView(ctx);
                        ctaView.setText(CTA);

                        mSingleton = VolleySingleton.getInstance(UserApp.curApp());
                        if (mSingleton != null) {
                            // The requested bitmap is square, at 15% of the screen width, so a
                            // 1080 px wide screen asks for 162 x 162 pixels in RGB_565.
                            mMediaRequest = new ImageRequest(campaign.getImageUrl(),
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap response) {

                                            log(" onResponse " + response);

                                            // A bitmap that arrives after a timeout, after the
                                            // activity closes, or as null is reported as a failure
                                            // instead of building the container.
                                            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing() && response != null && campaign != null) {
                                                ImageView mImageView = new ImageView(ctx);
                                                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                mImageView.setImageBitmap(response);

                                                MBAdChoice mAdChoiceView = new MBAdChoice(ctx);
                                                mAdChoiceView.setCampaign(campaign);

                                                TextView descView = null;
                                                // The description view is created only for non-empty
                                                // text; the builder otherwise receives null.
                                                if (!TextUtils.isEmpty(desc)) {
                                                    descView = new TextView(ctx);
                                                    descView.setText(desc);
                                                }
                                                RelativeLayout layout = new RelativeLayout(ctx);
                                                // The container is built before success is reported,
                                                // so startShowAd always finds it once the request
                                                // has succeeded.
                                                natGameAdContainer = new NativeAdContainer
                                                        .Builder()
                                                        .setNativeAdLayout(layout)
                                                        .setTitleView(titleView)
                                                        .setImageView(mImageView)
                                                        .setDescView(descView)
                                                        .setActionView(ctaView)
                                                        .setDelayAddCloseButton(true)
                                                        .build();
                                                notifyRequestAdSuccess();
                                            } else {
                                                notifyRequestAdFail(-999, " error ");
                                            }
                                        }
                                    }, (int) (VideoPromotionChecker.getScreenWidth(ctx) * 0.15), (int) (VideoPromotionChecker.getScreenWidth(ctx) * 0.15), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    log(" error " + error);
                                    notifyRequestAdFail(-999, "onRenderFail");
                                }
                            }) {
                                @Override
                                public String getBizName() {
                                    return "";
                                }
                            };
                            mSingleton.addToRequestQueue(mMediaRequest);
                        } else {
                            notifyRequestAdFail(-999, "onRenderFail");
                        }

                    }
                    // Returns here so that a valid campaign never falls through to the error
                    // report below.
                    return;
                }
                // Reached when the first campaign is null or has an empty app name.
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
            } else {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
            }
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        // The impression logged by the SDK, not the render, is what reports the ad as shown.
        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
        }
    };

    /**
     * Runs on the UI thread and is also called from the container's close callback; fields are not
     * nulled, so the campaign and container references stay set.
     */
    @Override
    public void onFinishClearCache() {
        // Cleanup is skipped entirely when there is no context.
        if (ctx == null) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (natGameAdContainer != null) {
                    natGameAdContainer.destory();
                }
                if (mMediaRequest != null) {
                    mMediaRequest.cancel();
                }
            }
        });
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始 ");
        // Expected format is "appid,appkey,unitid"; for example "a,b" gives only 2 entries and is
        // rejected below.
        String[] result = adPlatConfig.adIdVals.split(",");

        if (result.length < ONLINE_CONFIG_SIZE) {
            return false;
        }

        String appid = result[ONLINE_CONFIG_APPID];
        String appkey = result[ONLINE_CONFIG_APPKEY];
        String unitid = result[ONLINE_CONFIG_UNITID];

        log(" unitid: " + unitid);

        // Only appid and unitid are checked here; the whole adIdVals string is passed on to SDK
        // init.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The first request after startup only starts SDK init and reports false, and a later
        // request proceeds once init has completed.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }

        loadNatGameAd(unitid);

        return true;
    }

    @Override
    public void startShowAd(NativeAdContainer.AdShowParams adShowParams) {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //广告展示
                if (null != mMBNativeHandler && null != campaign) {
                    if (null != natGameAdContainer) {
                        natGameAdContainer.render((Activity) ctx, adShowParams, new NativeAdContainer.RenderListener() {
                            @Override
                            public void onRenderFailure() {
                                log(" onRenderFailure ");
                                notifyShowAdError(-999, " onRenderFailure ");
                            }

                            @Override
                            public void onRenderSuccess(NativeAdContainer.Builder builder) {
                                // After a successful render the layout is registered with the
                                // campaign, so the SDK can track its clicks and impressions.
                                mMBNativeHandler.registerView(natGameAdContainer.builder.getNativeAdLayout(), campaign);
                            }

                            @Override
                            public void close() {
                                log(" close ");
                                // The cache is cleared before the close is reported, which
                                // destroys the container and cancels any pending image request.
                                onFinishClearCache();
                                notifyCloseAd();
                            }
                        }
                                , rootView);
                    }
                }
            }
        });
    }


}
