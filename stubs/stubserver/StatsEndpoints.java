package stubserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the server stand-in (not the maker's server code): the statistics endpoints. Events
 * arrive on /EventStatServ/reportByBody.do as a JSON body {apiVer, ENCODE_DATA, sign}, user
 * properties on /UserStatServ/reportV2 as form fields ENCODE_DATA and sign. A report with a body
 * is taken; an empty one is refused.
 */
final class StatsEndpoints {

    private static final Pattern API_VER = Pattern.compile("\"apiVer\"\\s*:\\s*\"([^\"]*)\"");

    private StatsEndpoints() {
    }

    static void register() {
        StubServer.route("/EventStatServ/reportByBody.do", exchange -> {
            boolean taken = exchange.body.length > 0;
            // API 3.5 (register events off) reads the plain code; the later versions read {code, msg}.
            Matcher version = API_VER.matcher(exchange.bodyText());
            if (version.find() && "3.5".equals(version.group(1))) {
                return StubServer.Reply.text(200, taken ? "0" : "1");
            }
            return StubServer.Reply.json(taken ? "{\"code\":\"0\",\"msg\":\"\"}" : "{\"code\":\"1\",\"msg\":\"empty report\"}");
        });
        StubServer.route("/UserStatServ/reportV2", exchange -> StubServer.Reply.json(exchange.body.length > 0
                ? "{\"code\":\"0000\",\"msg\":\"\"}" : "{\"code\":\"1001\",\"msg\":\"empty report\"}"));
    }
}
