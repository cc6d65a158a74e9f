package com.common.common.act.v2;

import android.os.Debug;

/** Whether waits may time out; only UmpConsentHelper's consent-request timeout asks. */
public final class ActManager {

    private static final ActManager INSTANCE = new ActManager();

    private ActManager() {
    }

    public static ActManager getInstance() {
        return INSTANCE;
    }

    /** Waits don't time out while a debugger holds the app. */
    public boolean isTimeoutDisabled() {
        return Debug.isDebuggerConnected();
    }
}
