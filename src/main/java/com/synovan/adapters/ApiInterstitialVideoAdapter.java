/*
 * Requests and shows an interstitial video through a com.self.api InterstitialView. startRequestAd
 * splits adIdVals into appid and pid, normalizes platId and resolves apiId through ApiIdResolver.
 * For apiId 21 it first waits for ApiSdkManager init through VideoInitCallback; for any other
 * apiId it posts loadAd straight to the UI thread. loadAd builds the view, sizes its close button
 * and starts loading, while the shared adListener turns view events into notify calls. startShowAd
 * attaches the loaded view full screen to the activity and shows it.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jh.utils.LogUtil;
import com.self.api.base.BaseView;

import l1.AdConfig;
import l1.AdPlatConfig2;
import callback.AdObjectListener;

public class ApiInterstitialVideoAdapter extends BaseInterstitialAdapter2 {

    /**
     * Rebuilt on every startRequestAd with the platId in front, so log lines after a request carry
     * that platform's id.
     */
    private String TAG = "AdvApi Video Inters";

    public static final int ADPLAT_ID = 0;
    /**
     * Start time of the current request, used only to log how long the success callback took.
     */
    private long time;
    /**
     * Replaced by each loadAd call; isLoaded and startShowAd read whichever view was built last.
     */
    private com.self.api.view.InterstitialView instertitial;
    /**
     * Becomes true only in onRecieveSuccess and is reset by startRequestAd and onFinishClearCache;
     * onClosedAd reports a close only while it is true.
     */
    private boolean isloaded = false;

    public ApiInterstitialVideoAdapter(Context context, AdConfig adConfig, AdPlatConfig2 adPlatConfig, AdObjectListener adObjectListener) {
        super(context, adConfig, adPlatConfig, adObjectListener);
    }

    /**
     * 进行api视频广告的加载
     */
    final void loadAd(int apiId, String pid, String appid) {
        // Callers run this on the UI thread, either through runOnUiThread in startRequestAd or
        // through LoadAdRunnable after SDK init.
        instertitial = new com.self.api.view.InterstitialView(ctx, apiId, appid, pid, adListener);
        instertitial.setRotate(false);

        // The screen density converts the configured close-button size into pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);

        // The close button is customized only when a nonzero position and a size string are both
        // configured; only the first comma-separated value is used, as the width.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {

            String[] sizes = clsbtnSize.split(",");
            int width = 0;
            try {
                double w1 = Double.parseDouble(sizes[0]);
                if (w1 != 0) {
                    // Rounds to the nearest pixel, for example "30,30" at density 2.0 gives 30 *
                    // 2.0 + 0.5 = 60.5, which becomes 60; a zero or unparsable value leaves width
                    // at 0.
                    width = (int) (w1 * density + 0.5);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                log(" parseDouble failed" + e);
            }
            log(" width : " + width + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
            if (instertitial != null) {
                instertitial.setClsBtn(adPlatConfig.clsbtnPosition, width);
            }
        }

        BaseView baseView = instertitial;
        if (baseView != null) {
            baseView.load();
        }
    }

    final void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Shared by every view this adapter builds; result callbacks are dropped after a timeout or
     * once the activity is finishing.
     */
    com.self.api.utils.InterstitialListener adListener = new com.self.api.utils.InterstitialListener() {

        @Override
        public void onRecieveSuccess(View view, String creativeId, boolean canOnlineInstall) {
            // A result that arrives after the request timed out is ignored, so neither success nor
            // failure is reported for it.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功  " + (System.currentTimeMillis() - time));

            isloaded = true;
            setCanOnlineInstall(canOnlineInstall);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View view, String msg) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + msg);
            notifyRequestAdFail(-999, msg);

        }

        @Override
        public void onDisplayed(View view) {
            // Display and click events have no timeout or activity check and are always forwarded.
            log("展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onClicked(View view) {
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : " + isloaded);
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A close is forwarded only when this request actually received an ad.
            if (isloaded) {
                log("关闭  ");
                notifyCloseAd();
            }
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

        @Override
        public void onCompleted(View view) {

        }
    };

    /**
     * Returns false until loadAd has created a view; after that it takes the view's own load
     * state.
     */
    @Override
    public boolean isLoaded() {
        BaseView baseView = instertitial;
        if (baseView != null) {
            return baseView.isLoadAds();
        }
        return false;
    }

    @Override
    public boolean startRequestAd() {

        setCreativeId("");
        TAG = adPlatConfig.platId + "---" + "Api Video Inters" + "---";
        log("广告开始");
        time = System.currentTimeMillis();
        isloaded = false;
        int platId = adPlatConfig.platId;

        // Large platIds are cut down by integer division, so 52100 and 52199 both become 521.
        if (platId > 10000) {
            platId = platId / 100;
        }

        String[] result = adPlatConfig.adIdVals.split(",");

        // Platform 521 ignores the configured ids and always uses "1" for both appid and pid.
        if (521 == platId) {
            result = new String[]{"1", "1"};
        }

        if (523 == platId) {
            return false;
        }


        // For 528 and 532 the first configured value becomes the pid and the appid is fixed to
        // "1", so "abc" gives {"1", "abc"}; an empty config gives an empty pid, which is rejected
        // below.
        if (528 == platId || 532 == platId) {
            result = new String[]{"1", result[0]};
        }

        if (result.length < 2) {
            return false;
        }

        final String appid = result[0];
        final String pid = result[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The second element of the resolved id pair selects which API implementation the view
        // uses.
        final int apiId = ApiIdResolver.getApiIds(platId)[1];
        log("apiId : " + apiId);
        // Returns true at once; the outcome arrives later through VideoInitCallback, which loads
        // on success or reports a request failure.
        if (apiId == 21) { // 融合的，先去做应用初始化
            if (!ApiSdkManager.getInstance().canRequestAds()) {
                return false;
            }
            VideoInitCallback callback = new VideoInitCallback(this, apiId, pid, appid);
            ApiSdkManager.getInstance().initSDK(ctx, null, callback);
            return true;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any other apiId loads straight away, on the UI thread.
                loadAd(apiId, pid, appid);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        if (instertitial == null) {
            return;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view that already has a parent is not added again, so a repeated startShowAd
                // neither stacks views nor shows twice.
                if ((ViewGroup) instertitial.getParent() != null) {
                    return;
                }
                ((Activity) ctx).addContentView(
                        instertitial,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                instertitial.show();
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        // Only the flag is reset, so a close after clearing is not reported; the view itself is
        // kept.
        isloaded = false;
    }

    @Override
    public void requestTimeOut() {
        // Only logs; late results are filtered in adListener through the isTimeOut flag.
        log("requestTimeOut");
    }

}
