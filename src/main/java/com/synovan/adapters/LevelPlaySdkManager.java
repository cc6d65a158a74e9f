package com.synovan.adapters;

import android.content.Context;

import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.impression.LevelPlayImpressionData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the LevelPlay (ironSource) mediation SDK with the line's app key, and passes each
 * impression to the listener of its ad unit.
 */
public class LevelPlaySdkManager extends SdkInitHelper {

    public interface InitListener {
        void onInitSuccess();
    }

    public interface ImpressionListener {
        void onImpressionSuccess(LevelPlayImpressionData impressionData);
    }

    private static volatile LevelPlaySdkManager instance;
    private final Map<String, ImpressionListener> impressionListeners = new ConcurrentHashMap<>();
    private boolean impressionsRegistered;

    private LevelPlaySdkManager() {
        TAG = "LevelPlaySdkManager ";
    }

    public static LevelPlaySdkManager getInstance() {
        if (instance == null) {
            synchronized (LevelPlaySdkManager.class) {
                if (instance == null) {
                    instance = new LevelPlaySdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when ironSource runs only as a demand source of another mediation, whose start the app
     * does not make; the app always starts LevelPlay itself, so its own units are served.
     */
    public boolean isDemandMode() {
        return false;
    }

    /** Starts the SDK (once); listener hears of the success. */
    public void initIronsourceJhSDK(Context context, String appKey, final InitListener listener) {
        initSDK(context, appKey, new SdkInitCallback() {
            @Override
            public void onInitSucceed(Object value) {
                listener.onInitSuccess();
            }

            @Override
            public void onInitFail(Object value) {
                log("init fail " + value);
            }
        });
    }

    @Override
    public void initPlatforSDK(Context context) {
        if (isExecuteStableGDPR(context) && ConsentManager.getInstance().isLocationEea(context)) {
            LevelPlay.setConsent(ConsentManager.getInstance().isAllowPersonalAds(context));
        }
        LevelPlay.init(context, new LevelPlayInitRequest.Builder(FIRSTID).build(), new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(LevelPlayConfiguration configuration) {
                OnInitSuccess(configuration);
            }

            @Override
            public void onInitFailed(LevelPlayInitError error) {
                initErrorMsg = error.toString();
                OnInitFaile(error);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        LevelPlay.setMetaData("is_child_directed", AgeRestrictionUtil.isAgeRestrictedUser() ? "true" : "false");
    }

    /** The impressions of unitId go to listener (the last one registered for it). */
    public synchronized void registerImpressionDataListener(String unitId, ImpressionListener listener) {
        impressionListeners.put(unitId, listener);
        if (impressionsRegistered) {
            return;
        }
        impressionsRegistered = true;
        LevelPlay.addImpressionDataListener(data -> {
            ImpressionListener unitListener = impressionListeners.get(data.getMediationAdUnitId());
            if (unitListener != null) {
                unitListener.onImpressionSuccess(data);
            }
        });
    }
}
