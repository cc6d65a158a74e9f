package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the server stand-in (not the maker's server code): the statistics endpoints. Events
 * arrive on /EventStatServ/reportByBody.do as a JSON body {apiVer, ENCODE_DATA, sign}, user
 * properties on /UserStatServ/reportV2 as form fields ENCODE_DATA and sign. A report with a body
 * is taken; an empty one is refused, and so is every report while a test has set {@link #refuse}.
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
            boolean taken = exchange.body.length > 0 && !refusing;
            // API 3.5 (register events off) reads the plain code; the later versions read {code, msg}.
            Matcher version = API_VER.matcher(exchange.bodyText());
            if (version.find() && "3.5".equals(version.group(1))) {
                return StubServer.Reply.text(200, taken ? "0" : "1");
            }
            return StubServer.Reply.json(taken ? "{\"code\":\"0\",\"msg\":\"\"}" : "{\"code\":\"1\",\"msg\":\"refused\"}");
        });
        StubServer.route(USER_INFO, exchange -> StubServer.Reply.json(exchange.body.length > 0 && !refusing
                ? "{\"code\":\"0000\",\"msg\":\"\"}" : "{\"code\":\"1001\",\"msg\":\"refused\"}"));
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
