package bidding;

import android.text.TextUtils;

import com.common.common.net.GameDomainConfig;
import com.google.gson.Gson;
import com.jh.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's bid server for server-to-server bidding lines: takes a line's BidRequest (as JSON)
 * and answers with a bid, or 204 for no bid. Its host is the domain config's biz {@value #BIZ}.
 * Runs on the caller's thread, so callers use a background thread.
 */
public final class BidClient {
    static final String BIZ = "bid";
    private static final String PATH = "/request";
    private static final int TIMEOUT_MS = 10000;

    private BidClient() {
    }

    /** The server's bid for request; null when it made none or could not be asked. */
    public static BidResult requestBid(BidRequest request) {
        GameDomainConfig domains = GameDomainConfig.getInstance();
        String host = domains.getGameBizDomain(domains.getGroup(), BIZ);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(host + PATH).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject bid = new JSONObject(body.toString("UTF-8"));
            return new BidResult(bid.optString("bidId"), bid.optDouble("price", 0), bid.optString("payLoad"),
                    bid.optString("nurl"), bid.optString("lurl"), bid.optString("burl"));
        } catch (Exception e) {
            LogUtil.LogE("bid request failed " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
