/*
 * Unlike the real SDK, which runs its own setup, starting here succeeds 50 ms later whenever a
 * context is non-null, stored placement ids are never read, and isInitialized ignores its context.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meta Audience Network SDK: not the SDK's code, only the members this app calls.
 * Starts the SDK (answering on the main thread shortly after).
 */
public final class AudienceNetworkAds {
    private static volatile boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;
        private List<String> placementIds = new ArrayList<>();

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public InitSettingsBuilder withPlacementIds(List<String> placementIds) {
            this.placementIds = placementIds;
            return this;
        }

        public void initialize() {
            final boolean success = context != null;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                initialized |= success;
                if (listener != null) {
                    listener.onInitialized(new InitResult() {
                        @Override
                        public boolean isSuccess() {
                            return success;
                        }

                    });
                }
            }, 50);
        }
    }

    private AudienceNetworkAds() {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
