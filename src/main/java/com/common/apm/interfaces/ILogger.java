package com.common.apm.interfaces;

/**
 * The APM's log output; level is an android.util.Log priority.
 */
public interface ILogger {

    void log(String tag, String msg, int level);
}
