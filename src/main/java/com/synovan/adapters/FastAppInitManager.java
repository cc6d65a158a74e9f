package com.synovan.adapters;

import android.content.Context;
import android.text.TextUtils;

/**
 * Starts the network of the fast-start lines (platforms 664, 737, 854) with its app id. No adapter
 * of the app serves these platforms and no SDK of theirs is in the app, so the start is the
 * check of the app id.
 */
public class FastAppInitManager extends SdkInitHelper {
    private static volatile FastAppInitManager instance;

    private FastAppInitManager() {
        TAG = "FastAppInitManager ";
    }

    public static FastAppInitManager getInstance() {
        if (instance == null) {
            synchronized (FastAppInitManager.class) {
                if (instance == null) {
                    instance = new FastAppInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        if (TextUtils.isEmpty(FIRSTID)) {
            initErrorMsg = "app id is empty";
            OnInitFaile(initErrorMsg);
            return;
        }
        OnInitSuccess(FIRSTID);
    }
}
