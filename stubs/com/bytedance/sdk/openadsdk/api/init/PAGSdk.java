package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Pangle SDK: not the SDK's code, only the members this app calls.
 * Starts with the config's app id, answering on the main thread shortly after; keeps the privacy
 * state the config carried ({@link #privacy}); gives bidding tokens once started.
 */
public final class PAGSdk {
    /** The privacy settings the app passed, by name ("gdpr"). */
    public static final Map<String, Object> privacy = new ConcurrentHashMap<>();
    private static volatile boolean initialized;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private PAGSdk() {
    }

    public static void init(Context context, final PAGConfig config, final PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(config.appId)) {
                callback.fail(4000, "app id is empty");
                return;
            }
            if (config.gdprConsent != PAGConfig.GDPR_UNSET) {
                privacy.put("gdpr", config.gdprConsent);
            }
            initialized = true;
            callback.success();
        }, 50);
    }

    /** The token a bid request for this device carries; empty before the SDK started. */
    public static String getBiddingToken() {
        return initialized ? "pangle-" + UUID.randomUUID() : "";
    }
}
