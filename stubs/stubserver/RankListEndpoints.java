package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (not the maker's server code): the rank-list server, whose host the
 * domain config names (biz "ranklist"). A request carries its params as JSON in the form field
 * ENCODE_DATA (plain: the client's cipher key is hidden) with their sign; one whose sign does not
 * hold is refused. The server keeps each user's latest score per rank list and answers from what
 * was added, ranked by score (highest first, the earlier score first on a tie); ranks count from 1.
 * An unknown rank list is empty. Answers are {code, msg, data}, code "0000" when done.
 */
public final class RankListEndpoints {

    private static final class Entry {
        String userId;
        String userKey;
        BigDecimal score;
        long order;
    }

    private static final Map<String, Map<String, Entry>> LISTS = new HashMap<>();
    private static long added;

    private RankListEndpoints() {
    }

    static void register() {
        StubServer.route("/ranklist/addRankData", e -> handle(e, RankListEndpoints::add));
        StubServer.route("/ranklist/queryRank", e -> handle(e, RankListEndpoints::rank));
        StubServer.route("/ranklist/queryRankList", e -> handle(e, RankListEndpoints::slice));
        StubServer.route("/ranklist/queryUserRankList", e -> handle(e, RankListEndpoints::aroundUser));
    }

    /** An answer's data from the request and the ranked list; null (or a throw) for a bad request. */
    private interface Action {
        JsonObject run(JsonObject in, List<Entry> ranked);
    }

    private static synchronized StubServer.Reply handle(StubServer.Exchange exchange, Action action) {
        Map<String, String> form = exchange.params();
        JsonObject in;
        try {
            in = StatsEndpoints.signed(form.get("ENCODE_DATA"), form.get("sign"))
                    ? JsonParser.parseString(form.get("ENCODE_DATA")).getAsJsonObject() : null;
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null || str(in, "rankIndex").isEmpty()) {
            return LoginEndpoints.reply("1001", "refused", null);
        }
        List<Entry> ranked = new ArrayList<>(LISTS.getOrDefault(str(in, "rankIndex"), new HashMap<>()).values());
        ranked.sort((a, b) -> a.score.compareTo(b.score) != 0 ? b.score.compareTo(a.score) : Long.compare(a.order, b.order));
        JsonObject data;
        try {
            data = action.run(in, ranked);
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            return LoginEndpoints.reply("1002", "bad request", null);
        }
        data.addProperty("rankIndex", str(in, "rankIndex"));
        return LoginEndpoints.reply("0000", "", data);
    }

    private static JsonObject add(JsonObject in, List<Entry> ranked) {
        if (str(in, "userId").isEmpty()) {
            return null;
        }
        Entry entry = new Entry();
        entry.userId = str(in, "userId");
        entry.userKey = str(in, "userKey");
        entry.score = new BigDecimal(str(in, "rankValue"));
        entry.order = ++added;
        LISTS.computeIfAbsent(str(in, "rankIndex"), k -> new LinkedHashMap<>()).put(entry.userId, entry);
        JsonObject data = new JsonObject();
        data.addProperty("userId", entry.userId);
        data.addProperty("score", entry.score);
        return data;
    }

    /** The user's rank and score; rank 0 when the user is not on the list. */
    private static JsonObject rank(JsonObject in, List<Entry> ranked) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", str(in, "userId"));
        int at = indexOf(ranked, str(in, "userId"));
        data.addProperty("rank", at + 1);
        if (at >= 0) {
            data.addProperty("score", ranked.get(at).score);
        }
        return data;
    }

    /** Ranks startIndex to endIndex (0-based, both in) of the scores at or above scoreThreshold (none when empty). */
    private static JsonObject slice(JsonObject in, List<Entry> ranked) {
        String threshold = str(in, "scoreThreshold");
        int end = Math.min(in.get("endIndex").getAsInt(), ranked.size() - 1);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, in.get("startIndex").getAsInt()); i <= end; i++) {
            if (threshold.isEmpty() || ranked.get(i).score.compareTo(new BigDecimal(threshold)) >= 0) {
                list.add(row(ranked, i));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The user's rank with rankNumber ranks on either side; empty when the user is not on the list. */
    private static JsonObject aroundUser(JsonObject in, List<Entry> ranked) {
        int at = indexOf(ranked, str(in, "userId"));
        int around = Math.max(0, in.get("rankNumber").getAsInt());
        JsonArray list = new JsonArray();
        if (at >= 0) {
            for (int i = Math.max(0, at - around); i <= Math.min(ranked.size() - 1, at + around); i++) {
                list.add(row(ranked, i));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonObject row(List<Entry> ranked, int i) {
        JsonObject row = new JsonObject();
        row.addProperty("rank", i + 1);
        row.addProperty("userId", ranked.get(i).userId);
        row.addProperty("userKey", ranked.get(i).userKey);
        row.addProperty("score", ranked.get(i).score);
        return row;
    }

    private static int indexOf(List<Entry> ranked, String userId) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).userId.equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }
}
