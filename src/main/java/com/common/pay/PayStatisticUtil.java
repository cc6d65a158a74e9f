package com.common.pay;

import com.common.common.utils.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay module's statistics: "in_app_purchase" events told apart by their "action".
 */
public class PayStatisticUtil {
    private static final String EVENT = "in_app_purchase";
    private static final PayStatisticUtil INSTANCE = new PayStatisticUtil();

    public static PayStatisticUtil getInstance() {
        return INSTANCE;
    }

    /** The billing service was found disconnected and is connected again. */
    public void reconnectBillingServiceEvent() {
        send("reconnect_billing_service", new HashMap<>());
    }

    /** The store's in-app message changed a subscription. */
    public void inAppMessagingSubsEvent(int responseCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", responseCode);
        send("in_app_messaging_subs", map);
    }

    /** One answer of the order status poll. */
    public void queryPayStatusEvent(String prodId, String orderNo, String remark) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("prodId", prodId);
        map.put("orderNo", orderNo);
        map.put("remark", remark);
        send("query_pay_status", map);
    }

    /** A pay step's duration; the map carries its action (the scene). */
    public static void payPerformanceEvent(Map<String, Object> params) {
        EventTracker.sendEventWithParamsDefault(EVENT, new HashMap<>(params));
    }

    private static void send(String action, HashMap<String, Object> map) {
        map.put("action", action);
        EventTracker.sendEventWithParamsDefault(EVENT, map);
    }
}
