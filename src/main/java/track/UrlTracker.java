package track;

import com.jh.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a tracking URL (a bid's billing or notice URL) and drops the answer. Runs on the caller's
 * thread, so callers use a background thread.
 */
public class UrlTracker {

    /** GETs url with timeoutMs as connect and read time-out; false when it failed. */
    public static boolean requestUrl(String url, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (Exception e) {
            LogUtil.LogE("track url failed " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
