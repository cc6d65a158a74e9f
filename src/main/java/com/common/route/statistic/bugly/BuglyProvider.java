package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

/**
 * A crash and APM reporter; BuglyHelper fans each call out to every registered one.
 */
public interface BuglyProvider {

    void initBugly(Context context);

    boolean isHappenException();

    boolean isSupportAPM();

    void postCatchedException(Throwable throwable);

    void reportActiveEvent(String eventName, Map<String, Object> params);

    void reportException(int category, String name, String message, String stack, boolean flag);

    void setExceptionExtrasFromGameStatic(String key, String value);
}
