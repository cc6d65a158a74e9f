package startup;

import com.common.common.UserApp;
import com.common.common.utils.TimingTracker;

/**
 * The app's start-up: marks the launch time, which the first-scene report measures against.
 */
public class StartupManager {

    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void onAttachBaseContext() {
        TimingTracker.getInstance().saveTime(UserApp.APP_LAUNCH, System.currentTimeMillis());
    }
}
