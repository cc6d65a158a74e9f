/* Stand-in for the house-ad SDK (com.self.api) that the app's adapters call: not the SDK's code, only the members this app calls. It fills each load at once with a plain view and contacts no server. */
package com.self.api.icon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * The house-ad SDK's cache of ad icons and images: its start makes the cache folder (off the main
 * thread) and then tells the caller on the main thread.
 */
public class IconCache {

    public interface InitCallback {
        void onFinish();
    }

    private static final IconCache INSTANCE = new IconCache();

    public static IconCache getInstance() {
        return INSTANCE;
    }

    public void initCache(Context context, final InitCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            new File(app.getCacheDir(), "self_api_icons").mkdirs();
            if (callback != null) {
                main.post(callback::onFinish);
            }
        }, "api-icon-cache").start();
    }
}
