/*
 * Static adapters over a DataConverter that turn an arbitrary value into a double, int, float,
 * boolean, String or plain object. The four primitive-returning methods call the converter's
 * one-argument nullable conversion and substitute the caller's default when that gives null, so a
 * null result is never unboxed. The nullable methods forward to the two-argument conversions with
 * null as the second argument and return the converter's result unchanged. The class has no
 * fields, so calls share no state and can come in any order.
 */
package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.data.DataConverter;

public final class ConverterHelper {

    public static double convertToDouble(@NonNull DataConverter dataConverter,
                                         @Nullable Object value,
                                         double defaultValue) {
        Double val = dataConverter.toDoubleOrNull(value);
        // Unboxing happens only on the non-null branch; for example a null result with
        // defaultValue 1.5 returns 1.5, while a result of 2.0 returns 2.0.
        return val != null ? val : defaultValue;
    }

    public static int convertToInteger(@NonNull DataConverter dataConverter,
                                       @Nullable Object value,
                                       int defaultValue) {
        Integer val = dataConverter.toIntegerOrNull(value);
        return val != null ? val : defaultValue;
    }

    public static float convertToFloat(@NonNull DataConverter dataConverter,
                                       @Nullable Object value,
                                       float defaultValue) {
        Float val = dataConverter.toFloatOrNull(value);
        return val != null ? val : defaultValue;
    }

    public static boolean convertToBoolean(@NonNull DataConverter dataConverter,
                                           @Nullable Object value,
                                           boolean defaultValue) {
        Boolean val = dataConverter.toBooleanOrNull(value);
        return val != null ? val : defaultValue;
    }

    @Nullable
    public static Object convertToObjectOrNull(@NonNull DataConverter dataConverter,
                                               @Nullable Object value) throws Exception {
        // Unlike the other methods, this one declares Exception, so callers must catch or rethrow
        // whatever toOrNull throws.
        return dataConverter.toOrNull(value, null);
    }

    @Nullable
    public static String convertToStringOrNull(@NonNull DataConverter dataConverter, @Nullable Object value) {
        // The second argument is null here and in every OrNull method below, so the result is
        // whatever the converter returns for that call.
        return dataConverter.toStringOrNull(value, null);
    }

    @Nullable
    public static Double convertToDoubleOrNull(@NonNull DataConverter dataConverter, @Nullable Object value) {
        return dataConverter.toDoubleOrNull(value, null);
    }

    @Nullable
    public static Integer convertToIntegerOrNull(@NonNull DataConverter dataConverter, @Nullable Object value) {
        return dataConverter.toIntegerOrNull(value, null);
    }

    @Nullable
    public static Float convertToFloatOrNull(@NonNull DataConverter dataConverter, @Nullable Object value) {
        return dataConverter.toFloatOrNull(value, null);
    }

    @Nullable
    public static Boolean convertToBooleanOrNull(@NonNull DataConverter dataConverter, @Nullable Object value) {
        return dataConverter.toBooleanOrNull(value, null);
    }

}
