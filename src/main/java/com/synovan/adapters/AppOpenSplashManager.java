/*
 * Loads and shows one AppLovin MAX app-open ad in the Activity given to initSplash, and passes
 * load, display, click, hide, revenue and creative-ID events on to the listeners the caller sets.
 * loadHotSplash and loadHotSplashRunnable both hand the load to NetworkTaskManager as a timed task
 * keyed by this object's toString. The ad loads only when that task fires and the Activity is
 * still alive. showHotSplash shows a ready ad under a full-screen close overlay. If no ad is
 * ready, or a load fails, a reload is queued on the main-thread Handler 60000 ms later; a close or
 * a display failure posts one at once. initSplash must run first, because the Handler, the context
 * and the overlay all depend on it.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.jh.utils.FullScreenViewHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkTaskManager;

public class AppOpenSplashManager {
    private static final String TAG = "MaxAppOpenAdManager ";
    private static volatile AppOpenSplashManager instance;

    /**
     * Cast to Activity in loadHotSplash, in its timed task and when a ready ad is shown, so
     * initSplash has to be given an Activity.
     */
    private Context mContext;    // activity Context

    /**
     * Replaced by a new object on every loadAd, so readiness and showAd always refer to the most
     * recent load.
     */
    private MaxAppOpenAd mAppOpenAd; // 开屏广告
    private SplashAdListener mAppOpenSplashListener;     //开屏广告展现的监听
    private RevenueListener mRevenueListener;       //收益的监听
    private AdReviewListener adViewListener;  //素材审核的监听

    /**
     * Set to false when a show starts and to true on the first close. This lets the overlay button
     * and onAdHidden both call closeSplash while only the first call has any effect.
     */
    private boolean isHotSplashClose = false; //标明开屏是否开始关闭

    private String mHotSplashPid;   //加载开屏的广告id

    private FullScreenViewHelper fullScreenViewUtil = null; //全屏关闭按钮的辅助类
    /**
     * Bound to the main looper and created only in initSplash. Until then no reload runnable can
     * be posted.
     */
    private Handler mHandler;

    private AppOpenSplashManager() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from each creating one.
     */
    public static AppOpenSplashManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenSplashManager.class) {
                if (instance == null) {
                    instance = new AppOpenSplashManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化开屏的内容，如果在封装的回调中拿到Activity的上下文，可以直接执行该函数初始化。
     * @param context
     */
    public void initSplash(Context context) {
        log("init splash");
        // On repeat calls the Handler is kept, but every pending reload on it is dropped, so an
        // older schedule cannot fire for the new context.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // An overlay built for the previous context would be stale. It is taken off screen and
        // dropped so that getFullScreenView builds a new one for this context.
        if (context != this.mContext) {
            removeFullScreenView();
            fullScreenViewUtil = null;
        }
        this.mContext = context;
    }

    /**
     * 设置开屏展现的监听
     * @param listener
     */
    public void setAdListener(SplashAdListener listener) {
        this.mAppOpenSplashListener = listener;
    }

    /**
     * 设置素材审核的监听
     * @param listener
     */
    public void setAdReviewListener(AdReviewListener listener) {
        this.adViewListener = listener;
    }

    /**
     * 设置收益的监听
     * @param listener
     */
    public void setRevenueListener(RevenueListener listener) {
        this.mRevenueListener = listener;
    }

    /**
     * 加载开屏广告
     * @param pid 加载开屏的广告id
     */
    public void loadHotSplash(String pid) {
        log("loadHotSplash");
        if (mContext == null || ((Activity)mContext).isFinishing()) {
            return;
        }

        // The pid is stored before the null check, so passing null also clears it. Pending timed
        // tasks and reload runnables then do nothing, because each of them tests mHotSplashPid !=
        // null.
        this.mHotSplashPid = pid;
        if (this.mHotSplashPid == null){
            return;
        }
        // The key is the singleton's toString, the same key loadHotSplashRunnable uses, so both
        // paths hand NetworkTaskManager the same task key.
        NetworkTaskManager.getInstance().addTimeTask(toString(), new NetworkTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                // Checked again when the task fires, because the Activity may have finished or the
                // pid may have been cleared since the task was scheduled.
                if(mContext != null && !((Activity)mContext).isFinishing() && mHotSplashPid != null) {
                    LogUtil.LogDByDebug("net controller time down : " + AppOpenSplashManager.this.toString());
                    loadAd(mHotSplashPid,HotSplashAdListener);
                }
            }
        });
    }

    /**
     * Returns true only when a ready ad was shown. Otherwise it queues a reload and returns false;
     * a later successful load only fires onAdLoaded, so the caller must call showHotSplash again
     * to show that ad.
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        //如果已经准备好，直接展示
        if (mContext != null && this.showHotSplashAdIfReady()) {
            return true;
        }

        if (mHandler != null) {
            // Removing the callbacks before posting keeps at most one reload pending. For example,
            // two failed show calls leave a single run 60 s after the second call.
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.postDelayed(loadHotSplashRunnable,60000);

        }

        return false;
    }


    /**
     * Listeners are attached before loadAd so that this load's events reach them. The creative-ID
     * forwarder reads adViewListener when the callback fires, so a listener set after loading
     * still receives it.
     */
    private void loadAd(String pid, MaxAdListener listener) {
        log("loadAd");
        mAppOpenAd = new MaxAppOpenAd(pid);
        mAppOpenAd.setListener(listener);
        mAppOpenAd.setRevenueListener(revenueListener);
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                if (adViewListener != null) {
                    adViewListener.onCreativeIdGenerated(s, maxAd);
                }
            }
        });

        mAppOpenAd.loadAd();
    }

    /**
     * 加载开屏广告Runnable
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            NetworkTaskManager.getInstance().addTimeTask(AppOpenSplashManager.this.toString(), new NetworkTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    if (mContext != null && !((Activity) mContext).isFinishing() && mHotSplashPid != null) {
                        LogUtil.LogDByDebug("net controller time down : " + AppOpenSplashManager.this.toString());
                        loadAd(mHotSplashPid, HotSplashAdListener);
                    }
                }
            });
        }
    };


    private boolean adIsReady() {
        // Reports false while the AppLovin SDK for this context is not initialized, even if an ad
        // object exists.
        if (ApplovinSdkManager.getInstance().getApplovinSdk(mContext).isInitialized()) {
            return mAppOpenAd != null && mAppOpenAd.isReady();
        }
        return false;
    }

    private boolean showHotSplashAdIfReady() {
        //判断是否有可用广告
        if (adIsReady()) {
            log("hot splash start show");
            //展示广告
            ((Activity) mContext).runOnUiThread(() -> {
                isHotSplashClose = false;

                getFullScreenView().addFullScreenView(new FullScreenViewHelper.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        log("splash onTouchCloseAd");
                        // A close through the overlay passes null, so the listener's onAdHidden
                        // gets no MaxAd in that case.
                        closeSplash(null);
                    }
                });
            });
            mAppOpenAd.showAd();

            return true;
        }

        log("splash is not ready");
        return false;
    }



    private MaxAdListener HotSplashAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            log("HotSplash onAdLoaded ");

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("HotSplash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());

            // A failed load retries through the runnable 60 s later, replacing any reload already
            // pending.
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60000);
            }

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("HotSplash onAdDisplayed ");

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("HotSplash onAdHidden ");
            closeSplash(ad);

        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("HotSplash onAdDisplayFailed ");

            //广告展现失败
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }

        }
    };


    /**
     * 开屏关闭时调用的方法
     *
     * @param maxAd
     */
    private void closeSplash(MaxAd maxAd) {
        // Example: the user taps the overlay, so closeSplash(null) sets the flag and notifies the
        // listener; the later onAdHidden(ad) returns here, and the listener hears onAdHidden
        // exactly once, with null.
        if (isHotSplashClose) {
            return;
        }
        isHotSplashClose = true;

        this.removeFullScreenView();

        // A new ad starts loading right after a close, so one can be ready by the next
        // showHotSplash.
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }

        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(maxAd);
        }
    }


    /**
     * Forwards revenue events to mRevenueListener, read at callback time; nothing is forwarded
     * while it is null.
     */
    MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd impressionData) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(impressionData);
            }
        }
    };

    /**
     * 广告展现关闭的回调
     */
    public  interface SplashAdListener {
        public  void onAdDisplayFailed(MaxAd maxAd, int code, String message);
        public  void onAdLoaded(MaxAd maxAd);
        public  void onAdDisplayed(MaxAd maxAd);
        /**
         * Receives null when the ad was closed through the overlay button rather than reported
         * hidden by the SDK.
         */
        public  void onAdHidden(MaxAd maxAd);
        public  void onAdClicked(MaxAd maxAd);
        /**
         * pid is the ad unit ID that failed, and code and message come from the MaxError.
         */
        public  void onAdLoadFailed(String pid, int code, String message);
    }

    /**
     * 收益的回调
     */
    public interface RevenueListener {
        public void onAdRevenuePaid(MaxAd ad);
    }

    /**
     * 素材审核的回调
     */
    public interface AdReviewListener {
        public void onCreativeIdGenerated(String creativeId, MaxAd ad);
    }


    /**
     * Built with the context current at the first show, and built again after initSplash is
     * called with a different context.
     */
    private com.jh.utils.FullScreenViewHelper getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new com.jh.utils.FullScreenViewHelper(mContext);
        }

        return fullScreenViewUtil;
    }

    /**
     * Only takes the overlay off screen. The helper itself is kept for reuse unless initSplash
     * changes the context.
     */
    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    private void log(String msg) {
    }
}
