/* Stand-in for the BidMachine SDK (io.bidmachine): not the SDK's code, only the members the app's copies of its helpers use. */
package io.bidmachine.utils.data;

import io.bidmachine.Function;

/** Reads the value stored under a key as the type asked for; each method gives its fallback when it can't. */
public interface DataRetriever {
    double getDouble(Object key, double fallback);

    int getInteger(Object key, int fallback);

    float getFloat(Object key, float fallback);

    boolean getBoolean(Object key, boolean fallback);

    Object getOrNull(Object key, Object fallback) throws Exception;

    Object getOrNullSafely(Object key, Object fallback, Function<Object, Object> transform);

    Double getDoubleOrNull(Object key, Double fallback);

    Integer getIntegerOrNull(Object key, Integer fallback);

    Float getFloatOrNull(Object key, Float fallback);

    Boolean getBooleanOrNull(Object key, Boolean fallback);

    String getStringOrNull(Object key, String fallback);

    Object getObjectOrNull(Object key, Object fallback);
}
