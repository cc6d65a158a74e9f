package com.common.route.upgrade;

import android.app.Activity;

/** The force-update prompt, found through the service locator. */
public interface ForceUpdateProvider {

    boolean isShowing();

    /** Shows the update prompt over the activity when online config sets ForceUpgrade. */
    void startCheck(Activity activity);
}
