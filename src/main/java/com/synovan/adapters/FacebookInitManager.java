/*
 * Singleton that sets up and starts the Audience Network SDK for the shared SdkInitHelper flow,
 * reports the init result back to that base class, and then fetches a bidder token. The mediation
 * service and placement ids are read when initPlatforSDK runs, so their setters must be called
 * before it. The bidder token is fetched on a thread pool and cached in bidToken, which stays
 * empty until that background fetch stores a value.
 */
package com.synovan.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.utils.AgeRestrictionUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookInitManager extends SdkInitHelper {

    public static final String IMPRESSION_ID = "FB Ad Impression";
    String mediationService = null;
    List<String> placementIds = new ArrayList<>();
    /**
     * Written by the thread-pool task and read by callers on other threads, hence volatile; stays
     * empty until a fetch returns a non-empty token.
     */
    private volatile String bidToken = "";
    /**
     * True while a fetch is running or after one succeeded, so only one fetch is started at a
     * time; the task resets it when the token comes back empty so a later call retries.
     */
    private volatile boolean isGetToken = false;

    public void setidList(List<String> ids) {
        placementIds = ids;
    }

    public void setMediationService(String id) {
        mediationService = id;
    }

    public void setChildDirected(boolean childDirected) {
        AdSettings.setMixedAudience(childDirected);
    }

    private FacebookInitManager() {
        TAG = "FacebookInitManager ";
    }

    static volatile FacebookInitManager instance;

    /**
     * Double-checked locking: the volatile instance lets the unlocked first check skip the lock
     * once the singleton exists.
     */
    public static FacebookInitManager getInstance() {
        if (instance == null) {
            synchronized (FacebookInitManager.class) {
                if (instance == null) {
                    instance = new FacebookInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * The first call only starts the fetch and returns the current value at once, usually empty;
     * later calls return whatever the task has stored so far.
     */
    public synchronized String getFaceBookToken(Context context) {
        if (isGetToken) {
            return bidToken;
        }

        isGetToken = true;
        ThreadPoolUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                bidToken = BidderTokenProvider.getBidderToken(context);
                 log( " getFaceBookToken:" + bidToken);
                if (TextUtils.isEmpty(bidToken)) {
                    isGetToken = false;
                }
            }
        });

        return bidToken;
    }

    @Override
    public void initPlatforSDK(Context ctx) {

        if (!TextUtils.isEmpty(mediationService)) {
            AdSettings.setMediationService(mediationService);
        }

        AudienceNetworkAds.buildInitSettings(ctx).withInitListener(new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                if (result.isSuccess()) {
                    OnInitSuccess("");
                    if (ctx != null) {
                        // A successful init starts the token fetch right away, so a token can be
                        // cached before the first bid asks for it.
                        getFaceBookToken(ctx);
                    }
                } else {
                    OnInitFaile("");
                }
            }
        })
                .withPlacementIds(placementIds)
                .initialize();

    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser());
    }
}
