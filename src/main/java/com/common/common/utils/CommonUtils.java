/*
 * Converts loosely typed values. A single parser, num(), serves the int, long, double and float
 * helpers: a Number passes through, anything else is read as trimmed text, first as a long, then
 * as a double, and null or unparsable input yields the caller's default. Booleans accept a
 * Boolean, "true" in any case or "1". The text helpers map null, or null and empty, to a default.
 * The rest format numbers and ids as text, make a timestamp marker and Base64-encode request
 * bodies; most public methods are aliases of a few of these.
 */
package com.common.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lenient value converters: numbers given as Number or text, with a default for null or
 * unparsable values.
 */
public class CommonUtils {

    public static final class DateFormatter {
        public static String format(Date date) {
            // A new SimpleDateFormat on each call, as the class is not thread-safe; English locale
            // keeps the digits ASCII.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
        }
    }

    private static Number num(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o == null) {
            return null;
        }
        // Trimmed so " 42 " parses.
        String s = o.toString().trim();
        try {
            // "42" gives Long 42; "4.5" fails here and gives Double 4.5; "1e3" gives Double 1000;
            // "abc" fails both and gives null.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    // ---- int ----
    public static int toInt(Object o, int def) {
        Number n = num(o);
        // intValue truncates and wraps: "4.9" gives 4, and Long 3000000000 gives -1294967296.
        return n == null ? def : n.intValue();
    }

    public static int toInt(Object o) {
        return toInt(o, 0);
    }

    public static int getInt(Object o, int def) {
        return toInt(o, def);
    }

    public static int getIntValue(Object o, int def) {
        return toInt(o, def);
    }

    public static int parseInt(String s, int def) {
        return toInt(s, def);
    }

    public static int parseIntOrDefault(String s, int def) {
        return toInt(s, def);
    }

    public static int toIntOrDefault(String s, int def) {
        return toInt(s, def);
    }

    /** The view tag as a list position; -1 when it holds none. */
    public static int parsePosition(Object tag) {
        // e.g. tag "3" gives 3, while null or "x" gives -1.
        return toInt(tag, -1);
    }

    public static int toSeconds(long seconds) {
        // Keeps only the low 32 bits of the long.
        return (int) seconds;
    }

    // ---- long ----
    public static long toLong(Object o, long def) {
        Number n = num(o);
        // "4.9" gives 4; a double beyond the long range saturates at Long.MIN_VALUE or
        // Long.MAX_VALUE.
        return n == null ? def : n.longValue();
    }

    public static long toLong(Object o) {
        return toLong(o, 0L);
    }

    public static long getLong(Object o, long def) {
        return toLong(o, def);
    }

    public static long getLongValue(Object o, long def) {
        return toLong(o, def);
    }

    public static long getLongOrDefault(Object o, long def) {
        return toLong(o, def);
    }

    public static long parseLong(String s, long def) {
        return toLong(s, def);
    }

    // ---- double / float ----
    public static double toDouble(Object o, double def) {
        Number n = num(o);
        return n == null ? def : n.doubleValue();
    }

    public static double toDouble(Object o) {
        return toDouble(o, 0d);
    }

    public static double getDouble(Object o, double def) {
        return toDouble(o, def);
    }

    public static double getDoubleValue(Object o, double def) {
        return toDouble(o, def);
    }

    public static float toFloat(Object o) {
        // An unparsable value gives 0f.
        return (float) toDouble(o, 0d);
    }

    public static float parseFloat(String s, float def) {
        Number n = num(s);
        // Converted straight from num(), so the default is returned unchanged as a float.
        return n == null ? def : n.floatValue();
    }

    // ---- boolean ----
    public static boolean parseBoolean(Object o, boolean def) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        // Null or blank text gives the default, but any other text that is neither "true" nor "1",
        // such as "yes" or "0", gives false.
        if (o == null || TextUtils.isEmpty(o.toString().trim())) {
            return def;
        }
        String s = o.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static boolean parseBoolean(String s) {
        return parseBoolean(s, false);
    }

    public static boolean toBoolean(Object o) {
        return parseBoolean(o, false);
    }

    // ---- text ----
    public static String getString(Object o) {
        // Null gives "", never the default.
        return o == null ? "" : o.toString();
    }

    public static String getStringValue(Object o, String def) {
        return o == null ? def : o.toString();
    }

    public static String toStringOrDefault(Object o, String def) {
        return o == null ? def : o.toString();
    }

    public static String objectToString(Object o) {
        // Null stays null instead of becoming the text "null".
        return o == null ? null : String.valueOf(o);
    }

    public static String getStringOrDefault(String s, String def) {
        // Null or "" gives the default; whitespace-only text is kept.
        return TextUtils.isEmpty(s) ? def : s;
    }

    public static String valueOrDefault(String s, String def) {
        return TextUtils.isEmpty(s) ? def : s;
    }

    public static String parseString(String s, String def) {
        return TextUtils.isEmpty(s) ? def : s;
    }

    /** A meta-data (or id) value as text; "" for null. */
    public static String getMetaData(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static String formatId(int id) {
        return String.valueOf(id);
    }

    public static String getPlatName(int id) {
        return String.valueOf(id);
    }

    public static String toIdString(int id) {
        return String.valueOf(id);
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }

    /** Plain decimal text, never in exponent form. */
    public static String formatDouble(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 1e-7 gives "0.00000010" and 100.0
        // gives "100.0"; NaN or infinity would throw here.
        return BigDecimal.valueOf(value).toPlainString();
    }

    public static String formatPrice(long micros) {
        return String.valueOf(micros);
    }

    public static String formatPrice(double value, String def) {
        // NaN and infinity are caught first, since formatDouble throws on them.
        return Double.isNaN(value) || Double.isInfinite(value) ? def : formatDouble(value);
    }

    /** Marker stored under "COMMENT" once the user was sent to rate the app: the time it happened. */
    public static String getCommentFlag() {
        // Current epoch milliseconds as decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    /** Transport form of an (encrypted) request body: URL-safe Base64 of its UTF-8 bytes. */
    public static String encode(String data) {
        if (data == null) {
            return "";
        }
        // URL_SAFE uses '-' and '_' for '+' and '/', NO_WRAP drops line breaks, and '=' padding is
        // kept; null gives "".
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encodeParam(String data) {
        return encode(data);
    }
}
