/*
 * Wraps a bidding native ad SDK for the base adapter. preLoadBid asks a BidManager for a price and
 * keeps the successful BidResponsed, and receiveBidResult sends a win or loss notice through it.
 * startRequestAd creates an MBBidNativeHandler and loads with that response's bid token. When the
 * load callback gets a campaign, its image is downloaded with Volley and built into a
 * NativeAdContainer, which startShowAd renders and registers with the handler. The fields
 * responsed, campaign, natGameAdContainer and mMBNativeHandler carry state between these steps, so
 * the bid must finish before the request and the image load before the show.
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
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import bidding.BidRequest;
import callback.AdStatusListener;
import l1.AdLoadParams;
import l1.AdPlatConfig2;

import java.util.List;
import java.util.Map;

public class MintegralC2SNativeAdapter extends BaseAdAdapter {
    public static final int ADPLAT_C2S_ID = 327;
    private ImageRequest mMediaRequest;
    /**
     * Chosen in onAdLoaded and read again by the image callback and by startShowAd, which does
     * nothing while it is null.
     */
    private Campaign campaign = null;
    private NativeAdContainer natGameAdContainer = null;
    private VolleySingleton mSingleton;
    String unitId;
    /**
     * Created on the UI thread by startRequestAd, released in onFinishClearCache and used by
     * startShowAd to register the rendered layout.
     */
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * Kept only when a bid succeeds with both a token and a price, and reset to null at the start
     * of each bid with an initialised SDK, so a failed bid leaves nothing for receiveBidResult or
     * the load to use.
     */
    private BidResponsed responsed;

    public MintegralC2SNativeAdapter(RelativeLayout relativeLayout, Context context, AdLoadParams adLoadParams, AdPlatConfig2 adPlatConfig, AdStatusListener adListener) {
        super(relativeLayout,context,adLoadParams,adPlatConfig,adListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId+ "------Mintegral C2S Native ad " + msg);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // ctx must be an Activity, since the cast throws otherwise. Cleanup is skipped entirely
        // when there is no context.
        if (ctx != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the pending image download keeps its callback from building a
                    // container after cleanup.
                    if (mMediaRequest != null) {
                        mMediaRequest.cancel();
                    }
                    if (mMBNativeHandler != null) {
                        // Releasing the bid and dropping the listener stops further load, click
                        // and impression callbacks from reaching this adapter.
                        mMBNativeHandler.bidRelease();
                        mMBNativeHandler.setAdListener(null);
                    }
                }
            });
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");

        String adIdVals = adPlatConfig.adIdVals;
        // adIdVals is comma separated, with app id, app key and unit id at indexes 0 to 2;
        // "a,b,u1" gives unitId "u1", while "a,b" and "a,b," both split into two parts, because
        // split drops trailing empty strings, so no bid is made.
        final String[] adIdValsArray = adIdVals.split(",");
        if (adIdValsArray.length < 3) {
            return null;
        }

        unitId = adIdValsArray[2];
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // If the SDK is not initialised yet, initialisation is started with the whole id
            // string and this bid is skipped by returning null; a later call can bid once init has
            // finished.
            if (!MintegralSdkManager.getInstance().isInit()) {
                MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                return null ;
            }

            // The placement id is left empty, so the bid is keyed by unit id alone.
            String placementId = "";
            responsed = null;
            BidManager bidManager = new BidManager(placementId, unitId);
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String msg) {
                    log("onFailed msg " + msg);
                    // A failed bid is reported as a price of 0.0, the same as a bid with no token
                    // or price.
                    notifyBidPrice(0.0);
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {

                    log("onSuccessed bidResponsed " + bidResponsed);

                    if(bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken())  ||  TextUtils.isEmpty(bidResponsed.getPrice())){
                        notifyBidPrice(0.0);
                        return ;
                    }
                    //use this bidToken when you request ad
                    double price = Double.parseDouble(bidResponsed.getPrice()) / 1000.0 ;

                    // Stored before notifying, so the response is in place when the bid result or
                    // the ad request follows.
                    responsed = bidResponsed ;

                    notifyBidPrice(price);

                }
            });

            bidManager.bid();

            // The returned BidRequest is empty; the price itself arrives later through
            // notifyBidPrice from the listener above.
            return new BidRequest();
        }

        return null;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String lossReason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, winnerPrice, lossReason, extra);
        // Without a kept response no notice is sent; every loss is reported with the
        // not-highest-price code, whatever lossReason says.
        if (responsed == null) {
            return;
        }

        if (isWin) {
            //Win
            responsed.sendWinNotice(ctx);
        } else {
            responsed.sendLossNotice(ctx,  BidLossCode.bidPriceNotHighest()); //call back loss notice to sdk


        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String adIdVals = adPlatConfig.adIdVals;
        final String[] adIdValsArray = adIdVals.split(",");

        if (adIdValsArray.length < 3) {
            return false;
        }

        String appId = adIdValsArray[0];
        String appKey = adIdValsArray[1];
        final String unitId = adIdValsArray[2];

        log(" unitid: " + unitId);

        // Only the app id and unit id must be non-empty for a request to start.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String placementId = "";
                    Map<String, Object> properties = MBBidNativeHandler.getNativeProperties(placementId, unitId);

                    // One ad is asked for with video allowed, and onAdLoaded uses only the first
                    // campaign.
                    properties.put("ad_num", 1);
                    properties.put("videoSupport", true);

                    mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                    mMBNativeHandler.setAdListener(mNativeAdListener);

                    // The load starts only when a bid response is held; without one the handler is
                    // created but nothing is requested, although startRequestAd has already
                    // returned true.
                    if (mMBNativeHandler != null && responsed != null) {
                        mMBNativeHandler.bidLoad(responsed.getBidToken());

                    }
                }
            });

            return true;

        }

        return false;
    }
    /**
     * Maps SDK load, click and impression callbacks to base notifications; a successful load also
     * downloads the image and builds the container.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // A load that arrives once isTimeOut is set is reported as a failure instead of being
            // used.
            if (list == null || list.isEmpty() || isTimeOut) {
                log("素材加载错误");
                notifyRequestAdFail(-999,"素材加载错误");
                return;
            }
            campaign = list.get(0);
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail(-999,"素材加载错误");
                return;
            }

            // A campaign without an image URL fails, since the container is built around an image
            // view.
            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail(-999,"url is null");

            } else {
                String title = campaign.getAppName();
                String text = campaign.getAppDesc();
                // Default action text used when the campaign has no call-to-action text.
                String call = "look";
                if (campaign.getAdCall() != null) {
                    call = campaign.getAdCall();
                }

                if (mMBNativeHandler != null){
                    String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                    log("creativeId:"+creativeId);
                    setCreativeId(creativeId);
                }

                // If the activity is gone, the method returns without reporting success or
                // failure.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                TextView titleTv = new TextView(ctx);
                titleTv.setText(title);
                TextView actionButtonTv = new TextView(ctx);
                actionButtonTv.setText(call);
                mSingleton = VolleySingleton.getInstance(UserApp.curApp());
                if (mSingleton == null) {
                    notifyRequestAdFail(-999,"onRenderFail");
                    return;
                }
                // The image is requested at 15% of screen width for both sides, so a 1080 px wide
                // screen gives a 162 by 162 target, decoded as RGB_565 with FIT_XY.
                mMediaRequest = new ImageRequest(campaign.getImageUrl(), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(final Bitmap bitmap) {
                        log(" onResponse " + bitmap);
                        // Checked again because the download finishes later, after the timeout or
                        // the activity may have changed.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            notifyRequestAdFail(-999," error ");
                            return;
                        }
                        if (bitmap == null || campaign == null) {
                            notifyRequestAdFail(-999," error ");
                            return;
                        }

                        ImageView imageView = new ImageView(ctx);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(bitmap);
                        new MBAdChoice(ctx).setCampaign(campaign);

                        TextView textView = null;
                        // A description view is made only for a non-empty description; otherwise
                        // null goes to setDescView.
                        if (!TextUtils.isEmpty(text)) {
                            textView = new TextView(ctx);
                            textView.setText(text);
                        }
                        RelativeLayout natAdLayout = new RelativeLayout(ctx);
                        // 组装原生广告
                        NativeAdContainer.Builder  builder = new NativeAdContainer.Builder()
                                .setNativeAdLayout(natAdLayout)
                                .setTitleView(titleTv)
                                .setImageView(imageView)
                                .setDescView(textView)
                                .setActionView(actionButtonTv)
                                .setDelayAddCloseButton(true);
                        // The container is stored for startShowAd, and success is reported only
                        // after it exists.
                        natGameAdContainer = builder.build();

                        notifyRequestAdSuccess();
                    }
                }, (int) (VideoPromotionChecker.getScreenWidth(ctx) * 0.15), (int) (VideoPromotionChecker.getScreenWidth(ctx) * 0.15), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        log(" error " + volleyError);
                        notifyRequestAdFail(-999,"onRenderFail");
                    }
                }) {
                    @Override
                    public String getBizName() {
                        return "";
                    }
                };
                // The request is kept in mMediaRequest so onFinishClearCache can cancel it.
                mSingleton.addToRequestQueue(mMediaRequest);
            }

        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail(-999,s);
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

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // Impressions are reported from this SDK callback, not from a successful render.
            notifyShowAd();
        }
    };

    @Override
    public void startShowAd(final NativeAdContainer.AdShowParams adShowParams) {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }


        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show is skipped without any notification unless the request and the image
                // load have both completed.
                if (mMBNativeHandler == null || campaign == null || natGameAdContainer == null) {
                    return;
                }



                natGameAdContainer.render((Activity) ctx, adShowParams, new NativeAdContainer.RenderListener() {
                    @Override
                    public void close() {
                        log(" close ");
                        // Closing first releases the handler and any pending image request, then
                        // reports the close.
                        onFinishClearCache();
                        notifyCloseAd();
                    }

                    @Override
                    public void onRenderFailure() {
                        log(" onRenderFailure ");

                        notifyShowAdError(-999, " onRenderFailure ");
                    }

                    @Override
                    public void onRenderSuccess(NativeAdContainer.Builder builder) {
                        // The layout is tied to the campaign only after a successful render; a
                        // failed render reports a show error instead.
                        mMBNativeHandler.registerView(natGameAdContainer.builder.getNativeAdLayout(), campaign);
                    }
                }, rootView);

            }
        });

    }

}
