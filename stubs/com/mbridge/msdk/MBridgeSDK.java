package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 */
public class MBridgeSDK {
    private boolean initialized;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /** Starts the SDK; it needs an app id and key. */
    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        StandInNetwork.answer(() -> {
            String appId = config.get("appId");
            if (appId == null || appId.isEmpty()) {
                listener.onInitFail("app id is empty");
                return;
            }
            initialized = true;
            listener.onInitSuccess();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setConsentStatus(Context context, int status) {
    }

    public void setCoppaStatus(Context context, boolean isCoppa) {
    }
}
