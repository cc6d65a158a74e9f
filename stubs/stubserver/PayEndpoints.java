package stubserver;

import com.android.billingclient.api.StandInStore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the server stand-in: the pay server (/PayServer/...). Not the maker's server: a small
 * order book that answers each endpoint the pay code calls, in the form the code reads. Requests
 * carry their data Base64 (URL-safe) in the form field ENCODE_DATA, as JSON or as "k=v&..." text;
 * answers are plain JSON (the code's response key is hidden, so nothing is encrypted). Orders are
 * made by newOrder and paid once a purchase token the billing stand-in (StandInStore) issued for
 * the same product, with the order's sign as its account id, is verified. Fix orders, refunds, given gifts and subscriptions are what a test
 * puts on the server.
 */
public final class PayEndpoints {

    private static final class Order {
        String orderNo;
        String orderSign;
        String prodId;
        boolean paid;
        boolean delivered;
        String payStatus = "";
    }

    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final List<Map<String, Object>> FIX_ORDERS = new ArrayList<>();
    private static final List<Map<String, Object>> REFUNDS = new ArrayList<>();
    private static final List<Map<String, Object>> GIFTS = new ArrayList<>();
    private static final List<Map<String, Object>> SUBSCRIPTIONS = new ArrayList<>();
    private static final Map<String, String[]> FAILURES = new HashMap<>();
    private static long counter;

    private PayEndpoints() {
    }

    static void register() {
        route("/PayServer/pay/v2/newOrder.do", PayEndpoints::newOrder);
        route("/PayServer/payAuth/OrderToVerify", PayEndpoints::verify);
        route("/PayServer/pay/qryOrderStatus.do", e -> orderStatus(e, false));
        route("/PayServer/api/v3/order/queryOrders", e -> orderStatus(e, true));
        route("/PayServer/api/v3/order/queryPendingOrders", PayEndpoints::pendingOrders);
        route("/PayServer/pay/upPayResultNew.do", PayEndpoints::payResult);
        route("/PayServer/pay/upSendResultNew.do", PayEndpoints::sendResult);
        route("/PayServer/pay/qryFixOrder.do", e -> list(e, "result", FIX_ORDERS));
        route("/PayServer/pay/upResendResult.do", e -> remove(e, FIX_ORDERS, "orderNo", "orderNo"));
        route("/PayServer/refund/orderList", e -> list(e, "data", REFUNDS));
        route("/PayServer/refund/finish", e -> remove(e, REFUNDS, "orderNo", "orderNo"));
        route("/PayServer/publish/querySubStatus.do", e -> subscriptions(e, false));
        route("/PayServer/api/v3/order/querySubscriptions", e -> subscriptions(e, true));
        route("/PayServer/ixmeTec/qryIxmeTec", PayEndpoints::gifts);
        route("/PayServer/ixmeTec/upSendIxmeTecResult", PayEndpoints::giftsSent);
    }

    /** Registers a path's handler; a failure a test queued for the path answers in its place. */
    private static void route(String path, StubServer.Handler handler) {
        StubServer.route(path, e -> {
            StubServer.Reply failure = failure(e);
            return failure != null ? failure : handler.handle(e);
        });
    }

    // ---- what a test puts on the server ----

    /** An order the server asks the game to deliver again. */
    public static synchronized void addFixOrder(String orderNo, String prodId, int prodNum) {
        FIX_ORDERS.add(map("orderNo", orderNo, "prodId", prodId, "prodNum", prodNum));
    }

    /** An order refunded at the store. */
    public static synchronized void addRefund(String orderNo, String prodId) {
        REFUNDS.add(map("orderNo", orderNo, "prodId", prodId));
    }

    /** A gift given to the device. */
    public static synchronized void addGift(String id, String prodId, int prodNum) {
        GIFTS.add(map("id", id, "prodId", prodId, "prodNum", prodNum));
    }

    /** A subscription of the app: its product, token, end of period (epoch ms) and whether expired. */
    public static synchronized void addSubscription(String prodId, String purchaseToken, long endTimeOfPeriod, boolean expired) {
        SUBSCRIPTIONS.add(map("prodId", prodId, "purchaseToken", purchaseToken, "endTimeOfPeriod", endTimeOfPeriod, "isExpired", expired ? 1 : 0));
    }

    /** The next {@code times} requests of the path fail: code "NET" drops them (HTTP 500), "BAD" answers no JSON, else that answer code. */
    public static synchronized void failNext(String path, String code, int times) {
        FAILURES.put(path, new String[]{code, String.valueOf(times)});
    }

    /** Whether the server has this order as paid (verified store purchase). */
    public static synchronized boolean isPaid(String orderNo) {
        Order o = ORDERS.get(orderNo);
        return o != null && o.paid;
    }

    public static synchronized boolean isDelivered(String orderNo) {
        Order o = ORDERS.get(orderNo);
        return o != null && o.delivered;
    }

    public static synchronized void reset() {
        ORDERS.clear();
        FIX_ORDERS.clear();
        REFUNDS.clear();
        GIFTS.clear();
        SUBSCRIPTIONS.clear();
        FAILURES.clear();
    }

    // ---- endpoints ----

    private static synchronized StubServer.Reply newOrder(StubServer.Exchange e) {
        JsonObject in = data(e);
        String prodId = str(in, "prodId");
        if (prodId.isEmpty()) {
            return answer("1001", "prodId missing", null);
        }
        Order o = new Order();
        o.orderNo = String.format("%013d%012d", System.currentTimeMillis(), ++counter);
        o.orderSign = UUID.randomUUID().toString().replace("-", "");
        o.prodId = prodId;
        ORDERS.put(o.orderNo, o);
        JsonObject out = new JsonObject();
        out.addProperty("orderNo", o.orderNo);
        out.addProperty("orderSign", o.orderSign);
        return answer("0000", "", out);
    }

    /**
     * A purchase is accepted only with a token the store issued for its product, and then for its
     * own order (same product, the order's sign as the purchase's account id) or, with no order
     * number, alone.
     */
    private static synchronized StubServer.Reply verify(StubServer.Exchange e) {
        JsonObject in = data(e);
        String orderNo = str(in, "orderNo");
        String token = str(in, "credentials");
        if (token.isEmpty()) {
            return answer("1002", "no purchase token", null);
        }
        if (!StandInStore.issued(token, str(in, "productId"))) {
            return answer("1004", "not a purchase of the store for this product", null);
        }
        if (!orderNo.isEmpty()) {
            Order o = ORDERS.get(orderNo);
            if (o == null || !o.prodId.equals(str(in, "productId")) || !o.orderSign.equals(StandInStore.accountIdOf(token))) {
                return answer("1003", "purchase does not match the order", null);
            }
            o.paid = true;
        }
        return answer("0000", "", new JsonObject());
    }

    private static synchronized StubServer.Reply orderStatus(StubServer.Exchange e, boolean v3) {
        JsonObject in = data(e);
        List<String> numbers = new ArrayList<>();
        JsonElement nos = in.get("orderNos");
        if (nos != null && nos.isJsonArray()) {
            for (JsonElement n : nos.getAsJsonArray()) {
                numbers.add(n.getAsString());
            }
        } else {
            for (String n : str(in, "orderNos").split(",")) {
                numbers.add(n.trim());
            }
        }
        JsonArray list = new JsonArray();
        for (String n : numbers) {
            Order o = ORDERS.get(n);
            if (o == null) {
                continue;
            }
            JsonObject s = new JsonObject();
            s.addProperty("orderNo", o.orderNo);
            s.addProperty("prodId", o.prodId);
            if (v3) {
                s.addProperty("payStatus", o.delivered ? 21 : o.paid ? 20 : 10);
            } else {
                s.addProperty("platStatus", o.paid ? "1" : "0");
                s.addProperty("clientStatus", o.delivered ? "1" : "0");
                s.addProperty("clientPayStatus", o.payStatus);
            }
            list.add(s);
        }
        JsonObject out = new JsonObject();
        out.add(v3 ? "data" : "result", list);
        return answer("0000", "", out);
    }

    private static synchronized StubServer.Reply pendingOrders(StubServer.Exchange e) {
        JsonArray list = new JsonArray();
        for (Order o : ORDERS.values()) {
            if (!o.delivered) {
                JsonObject s = new JsonObject();
                s.addProperty("orderNo", o.orderNo);
                s.addProperty("prodId", o.prodId);
                s.addProperty("payStatus", o.paid ? 20 : 10);
                list.add(s);
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", list);
        return answer("0000", "", out);
    }

    private static synchronized StubServer.Reply payResult(StubServer.Exchange e) {
        JsonObject in = data(e);
        Order o = ORDERS.get(str(in, "orderNo"));
        if (o != null) {
            o.payStatus = str(in, "payStatus");
        }
        return answer("0000", "", null);
    }

    private static synchronized StubServer.Reply sendResult(StubServer.Exchange e) {
        JsonObject in = data(e);
        Order o = ORDERS.get(str(in, "orderNo"));
        if (o != null && "1".equals(str(in, "status"))) {
            o.delivered = true;
        }
        return answer("0000", "", null);
    }

    private static synchronized StubServer.Reply list(StubServer.Exchange e, String field, List<Map<String, Object>> items) {
        JsonObject out = new JsonObject();
        out.add(field, new Gson().toJsonTree(items));
        return answer("0000", "", out);
    }

    private static synchronized StubServer.Reply remove(StubServer.Exchange e, List<Map<String, Object>> items, String inKey, String itemKey) {
        String key = str(data(e), inKey);
        items.removeIf(m -> key.equals(String.valueOf(m.get(itemKey))));
        return answer("0000", "", null);
    }

    /** The app's subscriptions: those of the tokens asked for, or all when none is named. */
    private static synchronized StubServer.Reply subscriptions(StubServer.Exchange e, boolean v3) {
        JsonObject in = data(e);
        List<String> tokens = new ArrayList<>();
        JsonElement asked = in.get(v3 ? "subscribeList" : "spList");
        if (asked != null && asked.isJsonArray()) {
            for (JsonElement item : asked.getAsJsonArray()) {
                tokens.add(str(item.getAsJsonObject(), "purchaseToken"));
            }
        }
        JsonArray list = new JsonArray();
        for (Map<String, Object> s : SUBSCRIPTIONS) {
            if (!tokens.isEmpty() && !tokens.contains(String.valueOf(s.get("purchaseToken")))) {
                continue;
            }
            JsonObject o = new JsonObject();
            if (v3) {
                o = new Gson().toJsonTree(s).getAsJsonObject();
            } else {
                o.addProperty("productId", String.valueOf(s.get("prodId")));
                o.addProperty("status", ((Integer) s.get("isExpired")) == 1 ? 0 : 1);
                o.addProperty("expiresDate", String.valueOf(s.get("endTimeOfPeriod")));
            }
            list.add(o);
        }
        JsonObject out = new JsonObject();
        if (v3) {
            JsonObject data = new JsonObject();
            data.add("payOrderDtoList", list);
            out.add("data", data);
        } else {
            out.add("result", list);
        }
        return answer("0000", "", out);
    }

    private static synchronized StubServer.Reply gifts(StubServer.Exchange e) {
        JsonObject data = new JsonObject();
        data.add("giftList", new Gson().toJsonTree(GIFTS));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return answer("0000", "", out);
    }

    private static synchronized StubServer.Reply giftsSent(StubServer.Exchange e) {
        JsonElement sent = data(e).get("upSendGiftResList");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement item : sent.getAsJsonArray()) {
                String id = str(item.getAsJsonObject(), "id");
                GIFTS.removeIf(g -> id.equals(g.get("id")));
            }
        }
        return answer("0000", "", null);
    }

    // ---- helpers ----

    private static synchronized StubServer.Reply failure(StubServer.Exchange e) {
        String[] f = FAILURES.get(e.path);
        if (f == null) {
            return null;
        }
        int left = Integer.parseInt(f[1]) - 1;
        if (left <= 0) {
            FAILURES.remove(e.path);
        } else {
            f[1] = String.valueOf(left);
        }
        if ("BAD".equals(f[0])) {
            return StubServer.Reply.json("{\"code\":");
        }
        return "NET".equals(f[0]) ? StubServer.Reply.text(500, "failure asked by the test") : answer(f[0], "failure asked by the test", null);
    }

    /** The request's data: ENCODE_DATA decoded, read as JSON or as "k=v&..." text. */
    public static JsonObject data(StubServer.Exchange e) {
        String encoded = e.params().get("ENCODE_DATA");
        if (encoded == null) {
            return new JsonObject();
        }
        String text = new String(Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        if (text.trim().startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                o.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static StubServer.Reply answer(String code, String msg, JsonObject body) {
        JsonObject out = body == null ? new JsonObject() : body;
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return StubServer.Reply.json(out.toString());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
