package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the reports. Each call gives a new instance, so callers may change its zone.
 */
public class DateFormats {

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * Calendar days from the first time to the second (Asia/Shanghai), negative when the second is
     * earlier.
     */
    public static int compare(long fromMillis, long toMillis) {
        TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
        return (int) (dayNumber(toMillis, zone) - dayNumber(fromMillis, zone));
    }

    private static long dayNumber(long millis, TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(millis);
        return (millis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 86400000L;
    }
}
