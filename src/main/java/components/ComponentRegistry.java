package components;

import android.app.Application;

import com.common.common.utils.ActivityLifecycleManager;

/**
 * The program's own start: joins the app's parts to the running app (the activity lifecycle
 * callbacks, the provider implementations that the façades look up).
 */
public final class ComponentRegistry {

    private static Application application;

    private ComponentRegistry() {
    }

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance(app).getLifecycleCallbacks());
    }

    static Application getApplication() {
        return application;
    }
}
