/*
 * Starts log recording through the context's ServiceLocator, passing null as the argument.
 */
package app.provider;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

import record.ServiceLocator;

public class LogRecordProviderImpl implements LogRecordProvider {

    @Override
    public void startRecord(Context context) {
        ServiceLocator.getInstance(context).startRecord(null);
    }

}
