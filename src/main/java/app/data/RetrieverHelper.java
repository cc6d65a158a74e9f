/*
 * Static shortcuts over a DataRetriever that read the value stored under a key as a primitive,
 * boxed number, boolean, String or object. The primitive getters pass a fixed fallback of zero or
 * false. The nullable getters pass null as the second argument and return the retriever's result
 * as is. getOrNullSafely hands its transform to the retriever, while getMappedObjectOrNull does a
 * getObjectOrNull lookup, applies its transform itself and handles exceptions locally.
 */
package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.Function;
import io.bidmachine.utils.data.DataRetriever;

public final class RetrieverHelper {

    public static double getDouble(@NonNull DataRetriever retriever,
                                   @NonNull Object key) {
        return retriever.getDouble(key, 0d);
    }

    public static int getInteger(@NonNull DataRetriever retriever,
                                 @NonNull Object key) {
        return retriever.getInteger(key, 0);
    }

    public static float getFloat(@NonNull DataRetriever retriever,
                                 @NonNull Object key) {
        // The int literal 0 widens to 0.0f, so the fallback matches the float return type.
        return retriever.getFloat(key, 0);
    }

    public static boolean getBoolean(@NonNull DataRetriever retriever,
                                     @NonNull Object key) {
        return retriever.getBoolean(key, false);
    }

    @Nullable
    public static Object getOrNull(@NonNull DataRetriever retriever,
                                   @NonNull Object key) throws Exception {
        // Declares Exception, unlike getOrNullSafely, which also takes a transform but declares
        // none.
        return retriever.getOrNull(key, null);
    }

    @Nullable
    public static Object getOrNullSafely(@NonNull DataRetriever retriever,
                                   @NonNull Object key,
                                   @NonNull Function<Object, Object> transform) {
        // The transform is passed to the retriever rather than applied here.
        return retriever.getOrNullSafely(key, null, transform);
    }

    @Nullable
    public static Double getDoubleOrNull(@NonNull DataRetriever retriever,
                                         @NonNull Object key) {
        return retriever.getDoubleOrNull(key, null);
    }

    @Nullable
    public static Integer getIntegerOrNull(@NonNull DataRetriever retriever,
                                           @NonNull Object key) {
        return retriever.getIntegerOrNull(key, null);
    }

    @Nullable
    public static Float getFloatOrNull(@NonNull DataRetriever retriever,
                                       @NonNull Object key) {
        return retriever.getFloatOrNull(key, null);
    }

    @Nullable
    public static Boolean getBooleanOrNull(@NonNull DataRetriever retriever,
                                           @NonNull Object key) {
        return retriever.getBooleanOrNull(key, null);
    }

    @Nullable
    public static String getStringOrNull(@NonNull DataRetriever retriever,
                                         @NonNull Object key) {
        return retriever.getStringOrNull(key, null);
    }

    @Nullable
    public static Object getObjectOrNull(@NonNull DataRetriever retriever,
                                         @NonNull Object key) {
        return retriever.getObjectOrNull(key, null);
    }

    // Falls back to defaultValue when the lookup or the transform throws.
    @Nullable
    public static Object getMappedObjectOrNull(@NonNull DataRetriever retriever,
                                               @NonNull Object key,
                                               @Nullable Object defaultValue,
                                               @NonNull Function<Object, Object> transform) {
        try {
            // defaultValue is passed to the lookup and is also the result of the catch branch.
            Object value = retriever.getObjectOrNull(key, defaultValue);
            // A null lookup result skips the transform and ends at the return null below, not at
            // defaultValue.
            if (value != null) {
                // A non-null result, whatever its source, goes through transform, and transform's
                // own return value, null included, is returned.
                return transform.apply(value);
            }
        } catch (Exception e) {
            // Only Exception subclasses are caught; an Error from the lookup or the transform
            // propagates.
            return defaultValue;
        }
        // Reached only when the lookup returned null without throwing.
        return null;
    }

}
