package com.common.route.log;

import android.content.Context;

/**
 * Records the app's log to a file.
 */
public interface LogRecordProvider {

    void startRecord(Context context);
}
