/*
 * Replaces each backslash-u sequence followed by four hex digits with that UTF-16 code unit and
 * copies all other characters unchanged.
 */
package com.common.common.utils;

/** Turns text holding \\uXXXX escapes into the characters they stand for. */
public class StringConverter {

    public static boolean needsConversion(String value) {
        return value != null && value.contains("\\u");
    }

    /**
     * value must not be null; needsConversion returns false for null.
     */
    public static String convert(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            if (c == '\\' && i + 5 < value.length() && value.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
