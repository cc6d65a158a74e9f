package com.synovan.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.privacy.GDPRHelper;

/**
 * Base of the per-network SDK starters: the SDK is started once (with the id of the first call),
 * callers arriving meanwhile wait for the outcome, later callers get it at once.
 */
public abstract class SdkInitHelper {

    public interface SdkInitCallback {
        void onInitSucceed(Object value);

        void onInitFail(Object value);
    }

    private static final int INIT_NONE = 0;
    private static final int INIT_RUNNING = 1;
    private static final int INIT_DONE = 2;

    protected String TAG = "SdkInitHelper ";
    /** The id the SDK was started with. */
    protected String FIRSTID = "";
    protected String initErrorMsg = "";
    private int initState = INIT_NONE;
    private final List<SdkInitCallback> callbacks = new ArrayList<>();

    public void initSDK(Context context, String id, SdkInitCallback callback) {
        synchronized (this) {
            if (initState == INIT_DONE) {
                if (callback != null) {
                    callback.onInitSucceed("");
                }
                return;
            }
            if (callback != null) {
                callbacks.add(callback);
            }
            if (initState == INIT_RUNNING) {
                return;
            }
            initState = INIT_RUNNING;
            if (!TextUtils.isEmpty(id)) {
                FIRSTID = id;
            }
        }
        log("init " + FIRSTID);
        initPlatforSDK(context);
    }

    public boolean isInit() {
        return initState == INIT_DONE;
    }

    /** Starts the network's SDK; it ends with OnInitSuccess or OnInitFaile. */
    public void initPlatforSDK(Context context) {
    }

    /** Passes the user's privacy choices (age, consent) to the SDK. */
    public void updatePrivacyStates() {
    }

    /** Mediated networks this SDK must not serve. */
    public int[] getProhibitedAdzPlatId() {
        return new int[0];
    }

    /** True when the app runs the GDPR consent flow, so the SDK follows the user's choice. */
    protected boolean isExecuteStableGDPR(Context context) {
        return GDPRHelper.isUseUmp();
    }

    protected void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    public void OnInitSuccess(Object value) {
        List<SdkInitCallback> waiting;
        synchronized (this) {
            initState = INIT_DONE;
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        log("init success");
        updatePrivacyStates();
        for (SdkInitCallback callback : waiting) {
            callback.onInitSucceed(value);
        }
    }

    public void OnInitFaile(Object value) {
        List<SdkInitCallback> waiting;
        synchronized (this) {
            initState = INIT_NONE;
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        log("init fail " + initErrorMsg);
        for (SdkInitCallback callback : waiting) {
            callback.onInitFail(value);
        }
    }
}
