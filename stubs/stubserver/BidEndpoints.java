package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * Part of the server stand-in (not the maker's server code): the app's bid server for
 * server-to-server bidding lines (biz "bid" of the domain config). It answers each bid request
 * with a bid at {@link #price}: a bid id, the ad payload the line's network loads (for Mintegral
 * lines, platId "15", a bid token of that network's stand-in) and the win, loss and billing
 * notice URLs on this server, with the price macro. With {@link #price} at 0 or below it makes no
 * bid (204).
 */
public final class BidEndpoints {

    public static final String REQUEST = "/bid/request";
    public static final String WIN = "/bid/win";
    public static final String LOSS = "/bid/loss";
    public static final String BILL = "/bid/bill";
    /** Setting: the price of each bid; 0 or less answers "no bid". */
    public static volatile double price = 2.0;

    private BidEndpoints() {
    }

    static void register() {
        StubServer.route(REQUEST, e -> {
            if (price <= 0) {
                return new StubServer.Reply(204, "application/json", new byte[0]);
            }
            JsonObject request = JsonParser.parseString(e.bodyText()).getAsJsonObject();
            String bidId = UUID.randomUUID().toString();
            String notice = "?bidId=" + bidId + "&price=${AUCTION_PRICE}";
            JsonObject bid = new JsonObject();
            bid.addProperty("bidId", bidId);
            bid.addProperty("price", price);
            bid.addProperty("payLoad", "15".equals(request.has("platId") ? request.get("platId").getAsString() : "")
                    ? com.mbridge.msdk.StandInNetwork.newBid() : "adm-" + bidId);
            bid.addProperty("nurl", "https://" + e.host + WIN + notice);
            bid.addProperty("lurl", "https://" + e.host + LOSS + notice);
            bid.addProperty("burl", "https://" + e.host + BILL + notice);
            return StubServer.Reply.json(bid.toString());
        });
        for (String path : new String[]{WIN, LOSS, BILL}) {
            StubServer.route(path, e -> StubServer.Reply.text(200, "ok"));
        }
    }
}
