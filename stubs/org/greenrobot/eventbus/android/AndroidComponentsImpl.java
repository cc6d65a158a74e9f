/* Stand-in for EventBus's Android part (the AAR's AndroidComponentsImpl, which Maven can't put on a class path): not the library's code, only what the app's AndroidEnvironment uses. */
package org.greenrobot.eventbus.android;

import app.eventbus.android.DefaultInstanceHolder;
import app.eventbus.android.MainLooperProvider;
import event.bus.Logger2;

/** The Android components: a logger and the poster onto the main looper. */
public class AndroidComponentsImpl extends DefaultInstanceHolder {
    /** Read to check that the class is there. */
    public static final int Kv = 1;

    public AndroidComponentsImpl() {
        super(new Logger2.ConsoleLogger(), new MainLooperProvider());
    }
}
