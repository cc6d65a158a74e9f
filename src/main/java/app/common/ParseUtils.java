/*
 * String and integer helpers. reverseString reverses its input and, when logging is on, logs both
 * forms. The int helpers share IntParser, which maps null, the empty string and the text "null" to
 * 0.
 */
package app.common;

public class ParseUtils {
    public static String reverseString(String originStr) {
        String outputStr = new StringBuilder().append(originStr).reverse().toString();
        if (Logger2.enabled) {
            Logger2.logDebug("NDStatistic.Info", "reverseOriginString: " + originStr + " output: " + outputStr);
        }

        return outputStr;
    }

    public static int parseIntOrDefault(Object inputValue, int defaultValue) {
        try {
            if (inputValue == null) {
                return defaultValue;
            } else if ("".equals(inputValue)) {
                return defaultValue;
            } else if ("null".equals(inputValue)) {
                return defaultValue;
            } else {
                // Any exception from parsing, such as "12a" or an out-of-range number, yields
                // defaultValue instead.
                int j = IntParser.parse(inputValue);
                return j;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Unlike parseIntOrDefault, a non-numeric string makes this throw NumberFormatException.
     */
    public static int parseInt(Object inputValue) {
        return IntParser.parse(inputValue);
    }

    public static class IntParser {
        public static int parse(Object inputValue) {
            if (inputValue == null) {
                return 0;
            } else if ("".equals(inputValue)) {
                return 0;
            } else if ("null".equals(inputValue)) {
                return 0;
            } else if (inputValue instanceof String) {
                return Integer.parseInt((String) inputValue);
            } else {
                // Numbers are truncated by intValue, so 3.9 gives 3; other objects are parsed from
                // their toString.
                return inputValue instanceof Number ? ((Number) inputValue).intValue() : Integer.parseInt(inputValue.toString());
            }
        }
    }
}
