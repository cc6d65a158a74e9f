/*
 * Fetches the location service's reply on a cached pool thread and reports the raw body or a
 * failure message through the callback on that thread. The other methods work offline.
 * getZoneOffset reads the device clock. isForeign picks a country code from a stored value, then
 * the SIM, then the locale.
 */
package com.common.common.utils;

import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.StringDecoder;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's country as a location service sees it ({"isoCode": ...}), plus derived facts.
 * The service address is hidden; while it reads empty, fetching is off.
 */
public class OnlineCountryFetcher {
    private static final String COUNTRY_URL = StringDecoder.decode(new byte[]{}, new byte[]{});

    public interface FetchCallback {
        void onSuccess(String data);

        void onFail(String msg);
    }

    public static boolean isEnabled() {
        return !TextUtils.isEmpty(COUNTRY_URL);
    }

    public static void fetch(final FetchCallback callback) {
        // When disabled, onFail runs at once on the caller's thread and no thread is started.
        if (!isEnabled()) {
            callback.onFail("country service not configured");
            return;
        }
        ThreadPoolFacade.executeCached(new NamedRunnable("country_fetch") {
            @Override
            protected void execute() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(COUNTRY_URL).openConnection();
                    // Both the connect and the read wait up to 10 s before failing through onFail.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200, including other 2xx codes, is reported as "http
                    // <code>".
                    if (conn.getResponseCode() != 200) {
                        callback.onFail("http " + conn.getResponseCode());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Reads until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    // The body is decoded as UTF-8 and passed on unparsed.
                    callback.onSuccess(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // An exception with no message is reported as "null".
                    callback.onFail(String.valueOf(e.getMessage()));
                } finally {
                    // Runs on every path, including the early return for a bad status.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** The device time zone's current offset from UTC, in hours. */
    public static float getZoneOffset() {
        // Uses the offset in force right now, so daylight saving counts. For example, +05:30 gives
        // 5.5 and -08:00 gives -8.0.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    /** Outside mainland China, by the fetched country, else the SIM's or the locale's. */
    public static boolean isForeign() {
        String country = SharedPreferencesUtil.getInstance().getString("online_iso_country_code", "");
        if (TextUtils.isEmpty(country)) {
            country = DevicesUtils.getSimCountryIso(AppContext.getApplication());
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The comparison ignores case. If every source is empty, "" is not "cn", so the result is
        // true.
        return !"cn".equalsIgnoreCase(country);
    }
}
