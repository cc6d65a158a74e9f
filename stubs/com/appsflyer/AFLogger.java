/* Stand-in for the AppsFlyer SDK: not the SDK's code, only the members this app calls, written from its callers. */
package com.appsflyer;

public final class AFLogger {

    private AFLogger() {
    }

    public enum LogLevel {
        VERBOSE
    }
}
