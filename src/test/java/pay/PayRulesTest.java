/*
 * Exercises the pay library's retry and polling helpers (PayRetryUtil, VerifyRetryManager), its
 * server check, its local order store and its purchase flow against StubServer. Each test first
 * queues failures with PayEndpoints.failNext, which the next requests to that path meet in turn.
 * It then posts a request and moves the main looper's clock with idle to reach each scheduled
 * retry. Attempts are counted by the requests StubServer received at a path, and the outcome is
 * read from an Answer once waitFor sees it done. The app start, the key pair and the resets of the
 * store, server and database come from PayTestSupport before every test.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.billingclient.api.StandInStore;
import com.common.common.AppContext;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayApi;
import com.common.pay.PayData;
import com.common.pay.PayDataStore;
import com.common.pay.PayManagerCom;
import com.common.pay.PayQryStatusIn;
import com.common.pay.PayQryStatusOut;
import com.common.pay.PayRetryUtil;
import com.common.pay.PaySendResultIn;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.ResultCallback;
import com.common.pay.VerifyOrderIn;
import com.common.pay.VerifyResultListener;
import com.common.pay.VerifyRetryManager;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPairGenerator;
import java.util.List;

import start.AppRunner;
import stubserver.PayEndpoints;
import stubserver.StubServer;

/** The rules the pay jobs rest on: retries, polling, the server check's retries, the local store, the signature check. */
@RunWith(AppRunner.class)
public class PayRulesTest extends PayTestSupport {
    /**
     * Pay server paths; the number of requests StubServer received at each is how the tests count
     * attempts.
     */
    private static final String SEND = "/PayServer/pay/upSendResultNew.do";
    private static final String STATUS = "/PayServer/pay/qryOrderStatus.do";
    private static final String VERIFY = "/PayServer/payAuth/OrderToVerify";

    /** Records the one answer of a request. */
    static final class Answer<T> implements ResultCallback<T>, VerifyResultListener<T> {
        /**
         * Stays null until a success arrives; done() relies on a success never carrying null.
         */
        T value;
        String failure;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFailed(String code, String errorMsg) {
            // Only the code is kept, since tests compare it with ErrorCode codes; the message is
            // dropped.
            failure = code;
        }

        boolean done() {
            return value != null || failure != null;
        }
    }

    /**
     * Only the order number and status "1" are set on the report.
     */
    private static PaySendResultIn sendResult(String orderNo) {
        PaySendResultIn in = new PaySendResultIn();
        in.setOrderNo(orderNo);
        in.setStatus("1");
        return in;
    }

    /**
     * With two queued NET failures and 10 retries, the first attempt goes out at once and fails,
     * the second comes 61 s later and fails, and the third, after another 61 s, gets "0000", so
     * three requests reach the server.
     */
    @Test
    public void failedReportIsRetriedEveryMinuteUntilItArrives() {
        PayEndpoints.failNext(SEND, "NET", 2);
        Answer<NetResultBean> answer = new Answer<>();
        PayRetryUtil.getInstance().postDelay(sendResult("A1"), PayApi.getServerUrl(), SEND,
                new TypeToken<NetResultBean>() {}.getType(), "2.1", "pver", 10, answer);
        waitFor("first attempt", () -> StubServer.received(SEND).size() == 1);
        // 30 s of looper time is short of the retry delay, so the request count must still be 1.
        idle(30_000);
        assertEquals("no retry before a minute", 1, StubServer.received(SEND).size());
        // The extra 31 s puts the clock at 61 s after the first attempt, past the one-minute
        // delay.
        idle(31_000);
        waitFor("second attempt", () -> StubServer.received(SEND).size() == 2);
        idle(61_000);
        waitFor("answer", answer::done);
        assertEquals(3, StubServer.received(SEND).size());
        assertEquals("0000", answer.value.getCode());
        // The "2.1" and "pver" arguments put the version "2.1" on each request under the parameter
        // name "pver".
        assertEquals("2.1", StubServer.received(SEND).get(0).params().get("pver"));
    }

    @Test
    public void reportGivesUpAfterItsRetries() {
        // Five failures against a retry count of 1: the first attempt and the single retry a
        // minute later both fail, and the last failure reaches the callback as NET_ERR's code. The
        // three failures left over are cleared by PayEndpoints.reset in the next test's startApp.
        PayEndpoints.failNext(SEND, "NET", 5);
        Answer<NetResultBean> answer = new Answer<>();
        PayRetryUtil.getInstance().postDelay(sendResult("A2"), PayApi.getServerUrl(), SEND,
                new TypeToken<NetResultBean>() {}.getType(), "2.1", "pver", 1, answer);
        waitFor("first attempt", () -> StubServer.received(SEND).size() == 1);
        idle(61_000);
        waitFor("answer", answer::done);
        assertEquals(2, StubServer.received(SEND).size());
        assertEquals(ErrorCode.NET_ERR.code, answer.failure);
    }

    private PayQryStatusIn statusQuery(String orderNo) {
        PayQryStatusIn in = new PayQryStatusIn();
        // setOrderNos takes the order numbers as one string; here it holds a single order.
        in.setOrderNos(orderNo);
        return in;
    }

    @Test
    public void statusPollEndsWhenTheOrderIsPaid() {
        PayData order = newOrder(COIN1, 1.99f);
        Answer<PayQryStatusOut> answer = new Answer<>();
        PayRetryUtil.getInstance().postDelayQuery(statusQuery(order.orderNum), PayApi.getServerUrl(), STATUS,
                new TypeToken<PayQryStatusOut>() {}.getType(), "1.0", "pver", 5, answer);
        waitFor("first poll", () -> StubServer.received(STATUS).size() == 1);
        // Paid at the store and checked by the server before the next poll.
        Answer<PayVerifyOrderNoResponse> verified = new Answer<>();
        // The token of a purchase carrying the order's sign is what verifyOrder sends, so the
        // server check finds it valid.
        String token = StandInStore.addPurchase(app.getPackageName(), COIN1, order.orderSign, null).getPurchaseToken();
        PayApi.verifyOrder("google", order.orderNum, "GPA.1", COIN1, 1, token, 1, "", "0", verified);
        waitFor("server check", verified::done);
        idle(11_000);
        waitFor("answer", answer::done);
        assertEquals("1", answer.value.getResult().get(0).getPlatStatus());
        // Polling stopped at the paid answer, so no third request was made.
        assertEquals(2, StubServer.received(STATUS).size());
    }

    @Test
    public void statusPollGivesUpOnAnUnpaidOrder() {
        PayData order = newOrder(COIN1, 1.99f);
        Answer<PayQryStatusOut> answer = new Answer<>();
        PayRetryUtil.getInstance().postDelayQuery(statusQuery(order.orderNum), PayApi.getServerUrl(), STATUS,
                new TypeToken<PayQryStatusOut>() {}.getType(), "1.0", "pver", 2, answer);
        // Polls after 4 s and 2 s more (2 s per attempt left, plus 2 s), then gives up.
        waitFor("first poll", () -> StubServer.received(STATUS).size() == 1);
        // The extra 100 ms in each idle takes the looper clock just past the due time of the next
        // poll.
        idle(4_100);
        waitFor("second poll", () -> StubServer.received(STATUS).size() == 2);
        idle(2_100);
        waitFor("answer", answer::done);
        // A count of 2 gives three polls: the first and one for each attempt after it. The unpaid
        // order then fails with PAY_FAIL's code.
        assertEquals(3, StubServer.received(STATUS).size());
        assertEquals(ErrorCode.PAY_FAIL.code, answer.failure);
    }

    /** The server check of a purchase the store holds for the order. */
    private VerifyOrderIn verifyRequest(PayData order) {
        VerifyOrderIn in = new VerifyOrderIn();
        in.setOrderNo(order.orderNum);
        in.setProductId(order.sku);
        // The credentials are the token of a purchase with the order's product and sign, the form
        // the server check accepts in statusPollEndsWhenTheOrderIsPaid.
        in.setCredentials(StandInStore.addPurchase(app.getPackageName(), order.sku, order.orderSign, null).getPurchaseToken());
        return in;
    }

    /** The connectivity manager of the app as the code sees it. */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** A connected Wi-Fi network, with its type name (which the code reads). */
    private static NetworkInfo wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // NetworkInfo has no public setter for the type name, so the field is written by
        // reflection.
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        return info;
    }

    @Test
    public void serverCheckIsRetriedAfterSixSecondsOnlyWhileManyTriesAreLeft() {
        // Wi-Fi as the active network makes the retry manager treat the device as online, where
        // retrying depends on how many tries are left.
        shadowOf(connectivity()).setActiveNetworkInfo(wifi());
        PayData order = newOrder(COIN1, 1.99f);
        PayEndpoints.failNext(VERIFY, "NET", 2);
        Answer<PayVerifyOrderNoResponse> retried = new Answer<>();
        VerifyRetryManager.getInstance().postDelayVerify(verifyRequest(order), PayApi.getServerUrl(), VERIFY,
                new TypeToken<PayVerifyOrderNoResponse>() {}.getType(), 10, retried);
        waitFor("first check", () -> StubServer.received(VERIFY).size() == 1);
        // 6.1 s takes the clock past the six-second retry delay.
        idle(6_100);
        waitFor("second check", () -> StubServer.received(VERIFY).size() == 2);
        idle(6_100);
        waitFor("answer", retried::done);
        assertEquals("0000", retried.value.getCode());

        // Online with 7 tries or fewer left: the network failure is final.
        PayEndpoints.failNext(VERIFY, "NET", 1);
        Answer<PayVerifyOrderNoResponse> last = new Answer<>();
        VerifyRetryManager.getInstance().postDelayVerify(verifyRequest(order), PayApi.getServerUrl(), VERIFY,
                new TypeToken<PayVerifyOrderNoResponse>() {}.getType(), 7, last);
        waitFor("answer", last::done);
        assertEquals(ErrorCode.NET_ERR.code, last.failure);
        // Three requests come from the first check and one from this check, which made no retry.
        assertEquals(4, StubServer.received(VERIFY).size());

        // An answer that is no JSON is a server failure.
        PayEndpoints.failNext(VERIFY, "BAD", 1);
        Answer<PayVerifyOrderNoResponse> bad = new Answer<>();
        VerifyRetryManager.getInstance().postDelayVerify(verifyRequest(order), PayApi.getServerUrl(), VERIFY,
                new TypeToken<PayVerifyOrderNoResponse>() {}.getType(), 10, bad);
        waitFor("answer", bad::done);
        // A BAD answer ends the check at once with SERVER_ERR's code, even with 10 tries left.
        assertEquals(ErrorCode.SERVER_ERR.code, bad.failure);
    }

    @Test
    public void offlineServerCheckShowsTheNetworkErrorAndRetries() {
        PayData order = newOrder(COIN1, 1.99f);
        PayData second = newOrder(COIN2, 0.99f);
        // With no active network the failure shows the network-error toast and is retried, even
        // with only 3 tries left, unlike the online case.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        PayEndpoints.failNext(VERIFY, "NET", 1);
        Answer<PayVerifyOrderNoResponse> answer = new Answer<>();
        VerifyRetryManager.getInstance().postDelayVerify(verifyRequest(order), PayApi.getServerUrl(), VERIFY,
                new TypeToken<PayVerifyOrderNoResponse>() {}.getType(), 3, answer);
        waitFor("network error shown", () -> app.getString(com.common.pay.R.string.base_pay_network_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Another check while the first waits for its retry: each caller gets its own answer.
        Answer<PayVerifyOrderNoResponse> other = new Answer<>();
        VerifyRetryManager.getInstance().postDelayVerify(verifyRequest(second), PayApi.getServerUrl(), VERIFY,
                new TypeToken<PayVerifyOrderNoResponse>() {}.getType(), 3, other);
        // The single queued failure was taken by the first check, so this request gets its answer
        // straight away while the first check still waits.
        waitFor("other answer", other::done);
        // Going back online before the six-second retry fires lets that retry reach the server and
        // return "0000".
        shadowOf(connectivity()).setActiveNetworkInfo(wifi());
        idle(6_100);
        waitFor("answer", answer::done);
        assertEquals("0000", answer.value.getCode());
    }

    @Test
    public void localStoreKeepsOrdersUntilDelivered() {
        PaySqliteHelper store = PaySqliteHelper.getInstance(app);
        PayDataStore data = PayDataStore.getInstance();
        data.savePayData(app, new PayData("O1", COIN1, "1", "s1"));
        data.savePayData(app, new PayData("O2", COIN2, "1", "it's \"2\""));
        data.savePayData(app, new PayData("1000000000000000000000000", COIN3, "1", "s3"));
        // Only O1 is marked FINISHED, with platform order "GPA.9"; the others stay pending.
        data.saveOrderStatus(app, "O1", PaySqliteHelper.PayStatus.FINISHED, "GPA.9", "ok", 0, "{}");
        // Pending first (newest first), then paid; the placeholder number is skipped.
        assertEquals("O2,O1", data.getOrderNumbers(app));
        // A sign with an apostrophe and double quotes is stored and read back unchanged.
        assertEquals("it's \"2\"", store.queryBySku(COIN2).get(0).orderSign);
        assertEquals("GPA.9", data.getPayDataList(app).get(0).platOrderNo);
        // O3 shares COIN2 with O2 but has type "2"; queryBySku lists it first as the newer order.
        data.savePayData(app, new PayData("O3", COIN2, "2", "s4"));
        assertEquals("O3", store.queryBySku(COIN2).get(0).orderNum);
        // Only O3 has type "2".
        assertEquals(1, data.getOrdersByType(app, "2").size());
        data.deleteOrder("O2");
        data.deleteOrder("O3");
        // Deleting O2 and O3 leaves O1, the paid order.
        assertEquals("O1", data.getOrderNumbers(app));
        PayData[] found = {null};
        // queryWithCallback answers asynchronously, so the result goes into an array the lambda
        // can write to, and waitFor runs the looper until it arrives.
        data.queryWithCallback(app, "O1", d -> found[0] = d);
        waitFor("query", () -> found[0] != null);
        assertEquals(PaySqliteHelper.PayStatus.FINISHED.value, found[0].status);
        data.clearAll(app);
        // With no orders, getOrderNumbers returns the empty string.
        assertEquals("", data.getOrderNumbers(app));
    }

    @Test
    public void purchaseWithAWrongSignatureIsDroppedAndThePayFails() throws Exception {
        // A key pair other than the one startApp put in the app's metadata, so the purchase's
        // signature does not match the app's public key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        StandInStore.payNext(generator.generateKeyPair().getPrivate());
        PayManagerCom.pay(COIN1);
        String orderId = awaitMap("23").getString("orderId");
        // 3 s gives the flow time to send a server check if it were going to.
        idle(3_000);
        assertTrue("never sent for the server check", StubServer.received(VERIFY).isEmpty());
        // The purchase stays owned and the order stays pending, and callback "25" reports the
        // failure with the order id from callback "23".
        assertTrue(StandInStore.owns(COIN1));
        List<PayData> pending = PaySqliteHelper.getInstance(app).queryPendingPayData();
        assertEquals(orderId, pending.get(0).orderNum);
        assertTrue(callbacks("24").isEmpty());
        JSONObject failed = awaitMap("25");
        assertEquals(orderId, failed.getString("orderId"));
        assertEquals(30001, failed.getInt("errorCode"));
    }

    @Test
    public void serverCheckTakesOnlyAPurchaseTheStoreIssuedForTheProduct() {
        PayData order = newOrder(COIN1, 1.99f);
        Answer<PayVerifyOrderNoResponse> made = new Answer<>();
        // "token-1" is a token StandInStore never issued.
        PayApi.verifyOrder("google", order.orderNum, "GPA.1", COIN1, 1, "token-1", 1, "", "0", made);
        waitFor("answer", made::done);
        String otherProduct = StandInStore.addPurchase(app.getPackageName(), COIN2, "", null).getPurchaseToken();
        Answer<PayVerifyOrderNoResponse> other = new Answer<>();
        // A real purchase token, but for COIN2, is presented as a COIN1 purchase with no order
        // number.
        PayApi.verifyOrder("google", "", "GPA.1", COIN1, 1, otherProduct, 1, "", "0", other);
        waitFor("answer", other::done);
        assertTrue(made.failure != null && other.failure != null);
        // Neither attempt marks the order paid at PayEndpoints.
        assertFalse(PayEndpoints.isPaid(order.orderNum));
    }
}
