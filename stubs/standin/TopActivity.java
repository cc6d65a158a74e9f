/* Part of the ad networks' stand-ins (not any SDK's code): the app's activity on top, where the SDKs show full-screen ads. */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class TopActivity {
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static Application trackedApp;

    private TopActivity() {
    }

    /** The activity on top, null when none is known. */
    public static Activity get() {
        return current.get();
    }

    /** Follows the app's activities from the context an SDK was started with. */
    public static synchronized void track(Context context) {
        Context app = context.getApplicationContext();
        if (app != trackedApp && app instanceof Application) {
            trackedApp = (Application) app;
            current = new WeakReference<>(null);
            trackedApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    current = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (current.get() == activity) {
                        current = new WeakReference<>(null);
                    }
                }
            });
        }
        if (context instanceof Activity) {
            current = new WeakReference<>((Activity) context);
        }
    }
}
