/*
 * Reports gifted-item events as in_app_purchase tracking events. A gift list yields one query
 * event per entry, and a single order number yields one result event.
 */
package ixmetec;

import android.text.TextUtils;

import com.common.common.utils.AppLog;
import com.common.common.utils.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.common.common.StringDecoder;

/**
 * 赠送道具统计类
 */
public class GiftStatistics {

    private static String TAG = "IxmeTecStatisticUtils";

    /**
     * 送礼结果统计查询
     */
    public static void queryIxmeTecStatistic(List<Map<String, String>> giftList) {
        AppLog.log(TAG,"queryIxmeTecStatistic");
        // A null or empty list sends nothing; otherwise each map becomes its own event, in list
        // order.
        if (giftList != null && giftList.size() > 0) {
            for (int i = 0; i < giftList.size(); i++) {
                sendIxmeTecQuery(giftList.get(i));
            }
        }
    }

    /**
     * 发出赠送道具统计字段
     */
    private static void sendIxmeTecQuery(Map<String, String> giftInfo) {
        AppLog.log(TAG,"queryIxmeTecEvent");
        // Absent keys yield null here, and those nulls go into the event unchanged.
        String orderNo = giftInfo.get("orderNo");
        String prodId = giftInfo.get("prodId");
        String quantityStr = giftInfo.get("quantity");
        // Quantity stays 1 when the field is missing, empty or not an integer. For example, "3"
        // gives 3, while "abc" prints a stack trace and keeps 1.
        int quantity = 1;
        if (quantityStr != null && !TextUtils.isEmpty(quantityStr)) {
            try {
                quantity = Integer.parseInt(quantityStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final HashMap<String, Object> paramsMap = new HashMap<>();
        // The action value is what separates this query event from the result event, since both
        // use the event name in_app_purchase.
        paramsMap.put("action", "send_given_gift_query");
        paramsMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        paramsMap.put("", prodId);
        paramsMap.put("quantity", quantity);
        EventTracker.sendEventWithParams("in_app_purchase", paramsMap, 1);
    }

    /**
     * 赠送道具发放回执统计
     */
    public static void reportIxmeTecResult(String orderNo) {
        AppLog.log(TAG,"sendIxmeTecResultStatistic---orderNo:" + orderNo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "send_given_gift_result");
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        EventTracker.sendEventWithParamsDefault("in_app_purchase",map);
    }
}
