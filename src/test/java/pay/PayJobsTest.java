/*
 * Runs each pay job through PayManagerCom's calls and reads the answers the game gets, identified
 * by ids such as 23, 24 and 25, through awaitMap, awaitList and callbacks. StandInStore plays the
 * store: payNext, given key's private key, lets the next purchase be paid, and owns tells whether
 * a product is still held. PayEndpoints and StubServer show what reached the pay server, and
 * PaySqliteHelper shows the local orders, which the purchase and restore tests require to end
 * empty.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.android.billingclient.api.StandInStore;
import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.PayData;
import com.common.pay.PayManagerCom;
import com.common.pay.PaySqliteHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.HashSet;

import start.AppRunner;
import stubserver.PayEndpoints;
import stubserver.StubServer;

/** One test per pay job, each through the game's own calls and callbacks. */
@RunWith(AppRunner.class)
public class PayJobsTest extends PayTestSupport {

    @Test
    public void productListHasTheStorePrices() throws Exception {
        JSONArray products = new JSONArray(PayManagerCom.getProductList());
        assertEquals(17, products.length());
        JSONObject coin1 = null;
        for (int i = 0; i < products.length(); i++) {
            if (COIN1.equals(products.getJSONObject(i).getString("sku"))) {
                coin1 = products.getJSONObject(i);
            }
        }
        // The COIN1 entry carries the store's price, 1.99, with code USD.
        assertEquals("1.99", coin1.getString("price"));
        assertEquals("USD", coin1.getString("priceCountryCode"));
    }

    @Test
    public void unpaidPurchaseFailsAndDropsTheOrder() throws Exception {
        // Without payNext the purchase is not paid: the game first gets 23 with the new order id,
        // then 25 for that same order with error 30003.
        PayManagerCom.pay(COIN1);
        String orderId = awaitMap("23").getString("orderId");
        JSONObject failed = awaitMap("25");
        assertEquals(orderId, failed.getString("orderId"));
        assertEquals(30003, failed.getInt("errorCode"));
        waitFor("failed pay result at the server", () -> !StubServer.received("/PayServer/pay/upPayResultNew.do").isEmpty());
        // The server's upPayResultNew.do report carries payStatus 2, and no 24 ever reaches the
        // game.
        assertEquals("2", PayEndpoints.data(StubServer.received("/PayServer/pay/upPayResultNew.do").get(0)).get("payStatus").getAsString());
        assertTrue(PaySqliteHelper.getInstance(app).queryBySku(COIN1).isEmpty());
        assertTrue(callbacks("24").isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndDelivered() throws Exception {
        StandInStore.payNext(key.getPrivate());
        PayManagerCom.pay(COIN1);
        String orderId = awaitMap("23").getString("orderId");
        // 24 carries the purchase JSON, whose productId is COIN1; 33 repeats the order id under
        // the key ordrID.
        JSONObject paid = awaitMap("24");
        assertEquals(orderId, paid.getString("orderId"));
        assertEquals(COIN1, new JSONObject(paid.getString("json")).getString("productId"));
        assertEquals(orderId, awaitMap("33").getString("ordrID"));
        // The delivery report reaches the server on its own schedule, so it is awaited before the
        // paid, consumed and local-order checks.
        waitFor("delivery reported", () -> PayEndpoints.isDelivered(orderId));
        assertTrue(PayEndpoints.isPaid(orderId));
        assertFalse("consumed at the store", StandInStore.owns(COIN1));
        assertTrue(PaySqliteHelper.getInstance(app).queryBySku(COIN1).isEmpty());
        assertTrue(callbacks("25").isEmpty());
    }

    @Test
    public void purchaseRevenueReachesThePayLevels() throws Exception {
        // Waits until the online param reportPayRevenueEnable reads 1 before paying.
        waitFor("online config", () -> "1".equals(CommonConfigUtils.getOnlineConfigParams("reportPayRevenueEnable")));
        // The revenue report keeps its total in the app's preferences (the app as the code sees it).
        SharedPreferences revenue = AppContext.getApplication().getSharedPreferences("PURCHASE_REVENUE_ADS_SP", 0);
        // Read before paying, so the check is the 9.99 that COIN3 adds on top of whatever earlier
        // tests left.
        float before = revenue.getFloat("pay_revenue_amount", 0f);
        StandInStore.payNext(key.getPrivate());
        PayManagerCom.pay(COIN3);
        awaitMap("24");
        // Floats, so they are compared within 0.001.
        assertEquals(before + 9.99f, revenue.getFloat("pay_revenue_amount", 0f), 0.001f);
        // A total above 6.99 has reported pay_level_1.
        assertTrue(SharedPreferencesUtil.getInstance().getInt("reported_pay_revenue_state", 0) >= 1);
    }

    @Test
    public void restoreFinishesPurchasesOrdersFixOrdersAndRefunds() throws Exception {
        // Paid at the store, but the app stopped before finishing it.
        PayData left = newOrder(COIN2, 4.99f);
        // Only the first COIN2 order has a store purchase, signed with its orderSign.
        StandInStore.addPurchase(app.getPackageName(), COIN2, left.orderSign, key.getPrivate());
        // Their purchase sheets never completed: a newer order of the same product, and another.
        PayData newer = newOrder(COIN2, 4.99f);
        PayData abandoned = newOrder(COIN3, 9.99f);
        PayEndpoints.addFixOrder("F100", COIN1, 2);
        PayEndpoints.addRefund("R100", COIN2);

        // One restore answers the game in several parts: 24 for the order left unfinished, 27 for
        // the two that never completed, 28 and 30 for the server's F100 and R100, and a 26 list.
        PayManagerCom.restore();

        assertEquals(left.orderNum, awaitMap("24").getString("orderId"));
        JSONArray failed = awaitList("27");
        assertEquals(2, failed.length());
        // The order of the two entries in 27 is not fixed, so they are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(newer.orderNum, abandoned.orderNum)),
                new HashSet<>(Arrays.asList(failed.getJSONObject(0).getString("orderNo"), failed.getJSONObject(1).getString("orderNo"))));
        assertTrue(PayEndpoints.isPaid(left.orderNum));
        assertFalse(PayEndpoints.isPaid(newer.orderNum));
        JSONObject fix = awaitList("28").getJSONObject(0);
        assertEquals("F100", fix.getString("orderNo"));
        // prodNum is the string "2", the count given to addFixOrder.
        assertEquals("2", fix.getString("prodNum"));
        assertEquals("R100", awaitList("30").getJSONObject(0).getString("orderNo"));
        awaitList("26");
        waitFor("fix order and refund closed at the server", () -> !StubServer.received("/PayServer/pay/upResendResult.do").isEmpty()
                && !StubServer.received("/PayServer/refund/finish").isEmpty());
        waitFor("orders finished", () -> PaySqliteHelper.getInstance(app).queryPendingPayData().isEmpty()
                && PaySqliteHelper.getInstance(app).queryFinishedPayData().isEmpty());
        // The restored COIN2 purchase is no longer held at the store.
        assertFalse(StandInStore.owns(COIN2));
    }

    @Test
    public void subscriptionStatusReachesTheGame() throws Exception {
        // The expiry given in milliseconds comes back to the game as the string 1900000000000 in
        // expiresDate, with iStatue 1.
        PayEndpoints.addSubscription(PREFIX + "vip", "token-1", 1_900_000_000_000L, false);
        PayManagerCom.querySubscriptions();
        JSONObject status = awaitMap("29");
        assertEquals(PREFIX + "vip", status.getString("pProductID"));
        assertEquals(1, status.getInt("iStatue"));
        assertEquals("1900000000000", status.getString("expiresDate"));
    }

    @Test
    public void givenGiftsAreQueriedAndReportedBack() throws Exception {
        // Waits until the online param given_gift reads 1 before querying.
        waitFor("online config", () -> "1".equals(CommonConfigUtils.getOnlineConfigParams("given_gift")));
        // A failed query (no answer, or no JSON) answers the game with no gifts.
        for (String failure : new String[]{"NET", "BAD"}) {
            PayEndpoints.failNext("/PayServer/ixmeTec/qryIxmeTec", failure, 1);
            // Each pass counts the answers first, so it waits for exactly one more.
            int answered = callbacks("31").size();
            PayManagerCom.queryGivenGifts();
            waitFor("answer to a failed query", () -> callbacks("31").size() == answered + 1);
            assertEquals(0, ((JSONArray) callbacks("31").get(answered)).length());
        }

        PayEndpoints.addGift("G100", COIN1, 3);
        PayManagerCom.queryGivenGifts();
        // After the two failed queries, the real one is the third answer, at index 2.
        waitFor("third answer", () -> callbacks("31").size() == 3);
        JSONObject gift = ((JSONArray) callbacks("31").get(2)).getJSONObject(0);
        assertEquals("G100", gift.getString("orderNo"));
        // The quantity 3 given to addGift comes back as the string "3".
        assertEquals("3", gift.getString("quantity"));
        // Finishing G100 must reach the server at upSendIxmeTecResult.
        PayManagerCom.finishGivenGifts("G100");
        waitFor("gift reported as given", () -> !StubServer.received("/PayServer/ixmeTec/upSendIxmeTecResult").isEmpty());
    }
}
