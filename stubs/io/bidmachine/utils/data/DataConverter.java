/* Stand-in for the BidMachine SDK (io.bidmachine): not the SDK's code, only the members the app's copies of its helpers use. */
package io.bidmachine.utils.data;

/** Turns a value into the type asked for; each method gives its fallback (or null) when it can't. */
public interface DataConverter {
    Object toOrNull(Object value, Object fallback) throws Exception;

    String toStringOrNull(Object value, String fallback);

    Double toDoubleOrNull(Object value);

    Double toDoubleOrNull(Object value, Double fallback);

    Integer toIntegerOrNull(Object value);

    Integer toIntegerOrNull(Object value, Integer fallback);

    Float toFloatOrNull(Object value);

    Float toFloatOrNull(Object value, Float fallback);

    Boolean toBooleanOrNull(Object value);

    Boolean toBooleanOrNull(Object value, Boolean fallback);
}
