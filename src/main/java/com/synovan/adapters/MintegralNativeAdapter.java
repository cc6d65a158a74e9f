/*
 * Loads and shows one bid-based Mintegral native ad through an ad-platform adapter. preLoadBid
 * reads the ids from adPlatConfig and builds a bid request carrying the SDK buyer token.
 * onBidResult stores the winning payload and reports the price. startRequestAd then creates the
 * handler on the UI thread and bid-loads that payload. The listener takes the first campaign,
 * downloads its image with Volley, builds a NativeAdContainer and only then reports success.
 * startShowAd renders that container and registers it with the handler, so the fields mPayload,
 * campaign and natGameAdContainer must be filled in that order before a show can do anything.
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
import com.common.common.utils.CommonUtils;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

public class MintegralNativeAdapter extends BaseAdAdapter {
    public static final int ADPLAT_S2S_ID = 136;
    /**
     * Set by onBidResult and read by startRequestAd; bidLoad is only called when it is non-empty,
     * so a request started before any bid result creates the handler but loads nothing.
     */
    private String mPayload;
    /**
     * Kept so receiveBidResult can report the win and loss URLs of the same bid.
     */
    private bidding.BidResult resultBidder;
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * First campaign of the latest load, shared by the image callback, the show path and
     * registerView.
     */
    private Campaign campaign = null;
    private VolleySingleton mSingleton;
    /**
     * Held so onFinishClearCache can cancel an image download that is still pending.
     */
    private ImageRequest mMediaRequest;
    /**
     * Built only after the campaign image has downloaded, so startShowAd renders nothing until
     * then.
     */
    private NativeAdContainer natGameAdContainer = null;
    private String mAppid;
    private String mUnitid;

    public MintegralNativeAdapter(RelativeLayout layout, Context ctx, l1.AdLoadParams adLoadParams, l1.AdPlatConfig2 adPlatConfig, callback.AdStatusListener minfo) {
        super(layout, ctx, adLoadParams, adPlatConfig, minfo);
    }

    private void log(String content) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Native ad " + content);
    }

    @Override
    public void onBidResult(bidding.BidResult bidder) {
        log(" onBidResult");
        // Stored before notifying the price so that later bid callbacks already see this bidder.
        resultBidder = bidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }


    /**
     * adapter 释放清理
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleanup runs on the UI thread, also while the activity is finishing.
        if (ctx != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the download keeps a late image response from building a
                    // container for an adapter that is being released.
                    if (mMediaRequest != null) {
                        mMediaRequest.cancel();
                    }
                    if (mMBNativeHandler != null) {
                        mMBNativeHandler.bidRelease();
                        mMBNativeHandler.setAdListener(null);
                    }
                }
            });

        }
    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals is comma separated with the app id at index 0 and the unit id at index 2. For
        // "a,b,c" this gives app "a" and unit "c". String.split drops trailing empty parts, so
        // "a,b," has length 2 and yields no bid request.
        String idStr = adPlatConfig.adIdVals;
        String[] splits = idStr.split(",");
        if (splits.length < 3) {
            return null;
        }
        mAppid = splits[0];
        mUnitid = splits[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        // 加载
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // An uninitialised SDK starts initialisation and this round produces no bid request.
            if (MintegralSdkManager.getInstance().isInit() == false) {
                MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                return null;
            }
            // The SDK buyer uid is sent as the bid token so the bid can be matched to this device.
            String buyerUid = BidManager.getBuyerUid(ctx);
            log(" preLoadBid buyerid " + buyerUid);
            return new bidding.BidRequest().setAppId(mAppid)
                    .setPlacementId(mUnitid).setPlatId(CommonUtils.getMetaData(15))
                    .setAdzTag(CommonUtils.getMetaData(adPlatConfig.platId)).setInstl(0)
                    .setToken(buyerUid)
                    .setSdkVer("MAL_16.9.91")
                    .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
        }
        return null;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double secondPrice, String lossReason, Map<String, Object> adm) {
        super.receiveBidResult(isWinner, secondPrice, lossReason, adm);
        // Without a stored bid result there are no win or loss URLs, so only the base class is
        // informed.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, lossReason);
    }

    // 广告开始
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String idStr = adPlatConfig.adIdVals;
        String[] splits = idStr.split(",");
        if (splits.length < 3) {
            return false;
        }
        String appid = splits[0];
        String appKey = splits[1];
        final String unitid = splits[2];
        log(" unitid: " + unitid);
        // Unlike preLoadBid, this path also requires a non-empty app id.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        // 加载
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ad_num is 1 because onAdLoaded only ever uses the first campaign of the list.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd(final NativeAdContainer.AdShowParams adShowParams) {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All three are set only by a successful load, so a show before that returns
                    // without rendering.
                    if (mMBNativeHandler != null
                            && campaign != null && natGameAdContainer != null) {
                        natGameAdContainer.render((Activity) ctx, adShowParams,
                                new NativeAdContainer.RenderListener() {
                                    @Override
                                    public void onRenderSuccess(NativeAdContainer.Builder builder) {
                                        // Registers the rendered layout with the campaign so the
                                        // handler can report impressions and clicks through
                                        // onLoggingImpression and onAdClick.
                                        mMBNativeHandler.registerView(
                                                natGameAdContainer.builder.getNativeAdLayout(), campaign
                                        );
                                    }

                                    @Override
                                    public void onRenderFailure() {
                                        log(" onRenderFailure ");
                                        notifyShowAdError(-999, " onRenderFailure ");
                                    }

                                    @Override
                                    public void close() {
                                        log(" close ");
                                        // Resources are released before the close is reported
                                        // upward.
                                        onFinishClearCache();
                                        notifyCloseAd();
                                    }
                                }, rootView);
                    }
                }
            });
        }
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // A load that arrives after the timeout is reported as a failure instead of being
            // used.
            if (list == null || list.isEmpty() || isTimeOut) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }
            campaign = list.get(0);
            // A campaign needs both an app name and an image URL; a missing name fails with the
            // material error and a missing URL fails with "url is null".
            if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {
                if (!TextUtils.isEmpty(campaign.getImageUrl())) {
                    String appName = campaign.getAppName();
                    final String desc = campaign.getAppDesc();
                    // A null call-to-action text falls back to "look".
                    String buttonStr = campaign.getAdCall() == null ? "look" : campaign.getAdCall();
                    if (mMBNativeHandler != null) {
                        String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                    }
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    TextView titleView = new TextView(ctx);
                    titleView.setText(appName);
                    TextView actionView = new TextView(ctx);
                    actionView.setText(buttonStr);
                    // The request queue comes from the application object, not the activity.
                    mSingleton = VolleySingleton.getInstance(UserApp.curApp());
                    if (mSingleton != null) {
                        // The image is requested at 15 percent of the screen width in both
                        // dimensions, for example 1080 px wide gives 162 by 162, and decoded as
                        // RGB_565.
                        mMediaRequest = new ImageRequest(
                                campaign.getImageUrl(),
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bitmap) {
                                        log(" onResponse " + bitmap);
                                        // The download is asynchronous, so timeout, activity state
                                        // and campaign are checked again before any view is built.
                                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || bitmap == null || campaign == null) {
                                            notifyRequestAdFail(-999, " error ");
                                            return;
                                        }
                                        ImageView imageView = new ImageView(ctx);
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        imageView.setImageBitmap(bitmap);
                                        MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                                        mbAdChoice.setCampaign(campaign);
                                        TextView descView = null;
                                        if (!TextUtils.isEmpty(desc)) {
                                            descView = new TextView(ctx);
                                            descView.setText(desc);
                                        }
                                        RelativeLayout relativeLayout = new RelativeLayout(ctx);
                                        NativeAdContainer.Builder builder = new NativeAdContainer.Builder()
                                                .setNativeAdLayout(relativeLayout)
                                                .setTitleView(titleView).setImageView(imageView)
                                                .setDescView(descView).setActionView(actionView)
                                                .setDelayAddCloseButton(true);
                                        // The container is stored before success is reported so
                                        // that an immediate startShowAd finds it.
                                        natGameAdContainer = builder.build();
                                        notifyRequestAdSuccess();
                                    }
                                }, (int) (VideoPromotionChecker.getScreenWidth(ctx) * 0.15), (int) (VideoPromotionChecker.getScreenWidth(ctx) * 0.15), ImageView.ScaleType.FIT_XY,
                                Bitmap.Config.RGB_565, new Response.ErrorListener() {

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
                    // Returns here so the "url is null" failure below is only reached when the
                    // image URL is empty.
                    return;
                }
                notifyRequestAdFail(-999, "url is null");
            } else {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
            }
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // The SDK impression is what counts as the ad being shown.
            notifyShowAd();
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            // 广告请求失败 (s:失败原因)
            notifyRequestAdFail(-999, s);
        }
    };
}
