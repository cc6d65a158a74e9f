package stubserver;

import com.common.common.utils.CryptoUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the server stand-in (not the maker's server code): the statistics endpoints. Events
 * arrive on /EventStatServ/reportByBody.do as a JSON body {apiVer, ENCODE_DATA, sign}, user
 * properties on /UserStatServ/reportV2 as form fields ENCODE_DATA and sign. The client's cipher
 * key is hidden (empty), so ENCODE_DATA is the plain report. A report is taken only when its sign
 * is the one the app computes for its data (CryptoUtils.sign) and the data is a report of its
 * path: events each with its _event_id, or user info with its properties. Any other is refused,
 * and so is every report while a test has set {@link #refuse}.
 */
public final class StatsEndpoints {

    public static final String EVENTS = "/EventStatServ/reportByBody.do";
    public static final String USER_INFO = "/UserStatServ/reportV2";

    private static final Pattern API_VER = Pattern.compile("\"apiVer\"\\s*:\\s*\"([^\"]*)\"");
    private static volatile boolean refusing;

    private StatsEndpoints() {
    }

    static void register() {
        StubServer.route(EVENTS, exchange -> {
            JsonObject body = data(exchange.bodyText());
            String report = body == null || !body.has("ENCODE_DATA") ? null : body.get("ENCODE_DATA").getAsString();
            boolean taken = !refusing && signed(report, body == null || !body.has("sign") ? null : body.get("sign").getAsString())
                    && isEventReport(data(report));
            // API 3.5 (register events off) reads the plain code; the later versions read {code, msg}.
            Matcher version = API_VER.matcher(exchange.bodyText());
            if (version.find() && "3.5".equals(version.group(1))) {
                return StubServer.Reply.text(200, taken ? "0" : "1");
            }
            return StubServer.Reply.json(taken ? "{\"code\":\"0\",\"msg\":\"\"}" : "{\"code\":\"1\",\"msg\":\"refused\"}");
        });
        StubServer.route(USER_INFO, exchange -> {
            Map<String, String> form = exchange.params();
            JsonObject report = data(form.get("ENCODE_DATA"));
            boolean taken = !refusing && signed(form.get("ENCODE_DATA"), form.get("sign"))
                    && report != null && report.has("properties") && report.get("properties").isJsonObject();
            return StubServer.Reply.json(taken ? "{\"code\":\"0000\",\"msg\":\"\"}" : "{\"code\":\"1001\",\"msg\":\"refused\"}");
        });
    }

    /** Whether the sign is the one the app computes for the data. */
    static boolean signed(String data, String sign) {
        return data != null && !data.isEmpty() && CryptoUtils.sign(data).equals(sign);
    }

    /** A batch of events, each with its id. */
    private static boolean isEventReport(JsonObject report) {
        if (report == null || !report.has("events") || !report.get("events").isJsonArray() || report.getAsJsonArray("events").isEmpty()) {
            return false;
        }
        for (JsonElement event : report.getAsJsonArray("events")) {
            if (!event.isJsonObject() || !event.getAsJsonObject().has("_event_id")
                    || event.getAsJsonObject().get("_event_id").getAsString().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** While on, every statistics report is refused (the client keeps it for a later try). */
    public static void refuse(boolean on) {
        refusing = on;
    }

    /** The events of every event report received (taken or refused), oldest first. */
    public static List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        for (StubServer.Exchange e : StubServer.received(EVENTS)) {
            JsonObject body = data(e.bodyText());
            JsonObject report = body == null || !body.has("ENCODE_DATA") ? null : data(body.get("ENCODE_DATA").getAsString());
            if (report != null && report.has("events")) {
                for (JsonElement event : report.getAsJsonArray("events")) {
                    events.add(event.getAsJsonObject());
                }
            }
        }
        return events;
    }

    /** The user-info reports received (taken or refused), oldest first. */
    public static List<JsonObject> userInfoReports() {
        List<JsonObject> reports = new ArrayList<>();
        for (StubServer.Exchange e : StubServer.received(USER_INFO)) {
            JsonObject report = data(e.params().get("ENCODE_DATA"));
            if (report != null) {
                reports.add(report);
            }
        }
        return reports;
    }

    /** The text as a JSON object, or null when it is absent or not JSON (encrypted). */
    private static JsonObject data(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
