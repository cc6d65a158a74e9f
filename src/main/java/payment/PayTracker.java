/*
 * Times payment steps and reports each duration with a result through PayStatisticUtil. A start
 * method records the current time for its scene in a shared map. The matching report method builds
 * extra fields and passes them to recordPerformance, which sends the elapsed milliseconds and then
 * forgets the start. Several steps also keep a static token: the start method saves it, and the
 * report fires only when the same token comes back, then clears it. reportCreateOrder saves the
 * token that reportAllScene matches.
 */
package payment;

import android.text.TextUtils;

import com.common.common.CommonConfigUtils;
import com.common.common.StringDecoder;
import com.common.common.utils.CommonUtils;
import com.common.pay.PayStatisticUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayTracker {
    public static String createOrderScene = "create_order";
    public static String callPaySdkApiScene = "call_pay_sdk_api";
    public static String createOrderPreScene = "create_order_pre";
    public static String allScene = "all_scene";
    public static String afterPayScene = "after_pay";

    private static String performanceConfigKey = "enable_pay_performance";
    public static String orderVerifyScene = "order_verify";
    public static String beforePayScene = "before_pay";//支付前
    public static String sendPropertyScene = "send_property";
    public static String payResultScene = "pay_result";
    /**
     * Start time in milliseconds per scene name; there is one entry per scene, so starting a scene
     * again overwrites its earlier start.
     */
    private static ConcurrentHashMap<String, Long> performanceStartTimes = new ConcurrentHashMap();
    /**
     * Read once when the class loads, from online config, with 1 as toInt's fallback argument;
     * only a result of 1 enables timing, and the value is never read again.
     */
    private static boolean performanceEnabled =
            CommonUtils.toInt(CommonConfigUtils.getOnlineConfigParams(performanceConfigKey), 1) == 1 ? true : false;
    private static String createOrderToken = "";
    private static String payResultToken = "";
    private static String orderVerifyToken = "";
    private static String sendPropertyToken = "";
    private static String afterPayToken = "";

    /**
     * Ends the all_scene timer started by startPayPreparation, but only for the token saved by the
     * last successful reportCreateOrder; fail_scene is added only on failure.
     */
    public static void reportAllScene(boolean success, String token, String failtReason) {
        if (TextUtils.equals(token, createOrderToken)) {
            Map<String, Object> map = new HashMap<>();
            if (success) {
                map.put("result", "success");
            } else {
                map.put("result", "failed");
                map.put("fail_scene", failtReason);
            }
            if (!TextUtils.isEmpty(token)) {
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            }
            recordPerformance(allScene, map);
            createOrderToken = "";
        }
    }

    /**
     * No token check: any call ends the before_pay timer if one is running.
     */
    public static void reportBeforePay(boolean success, String token, String failtReason) {
        Map<String, Object> map = new HashMap<>();
        if (success) {
            map.put("result", "success");
        } else {
            map.put("result", "failed");
            map.put("fail_scene", failtReason);
        }
        if (!TextUtils.isEmpty(token)) {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
        }
        recordPerformance(beforePayScene, map);
    }

    /**
     * The token saved here must come back to reportOrderVerify for this step to be reported.
     */
    public static void startOrderVerify(String token) {
        orderVerifyToken = token;
        markStart(orderVerifyScene);
    }

    public static void startAfterPay(String token) {
        afterPayToken = token;
        markStart(afterPayScene);
    }

    public static void startCreateOrder() {
        markStart(createOrderScene);
    }

    public static void startCallPaySdkApi() {
        markStart(callPaySdkApiScene);
    }

    public static void startPayResult(String token) {
        payResultToken = token;
        markStart(payResultScene);
    }

    /**
     * Starts three timers at the same instant: all_scene, before_pay and create_order_pre, each
     * ended by its own report method.
     */
    public static void startPayPreparation() {
        markStart(allScene);
        markStart(beforePayScene);
        markStart(createOrderPreScene);
    }

    /**
     * Example: a start at 1000 and a call at 1250 send action=scene and _duration_ms=250 plus the
     * extras; extras are added last, so a key they share with those two would replace it.
     */
    private static void recordPerformance(String scene, Map<String, Object> extraParams) {
        if (performanceEnabled && performanceStartTimes.containsKey(scene)) {
            long startTime = performanceStartTimes.get(scene).longValue();
            long elapsed = System.currentTimeMillis() - startTime;
            // An elapsed time of zero or less sends nothing, but the start is still removed below.
            if (elapsed > 0) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("action", scene);
                map.put("_duration_ms", Long.valueOf(elapsed));
                map.putAll(extraParams);
                PayStatisticUtil.payPerformanceEvent(map);
            }
            // Once the start is removed, a second report without a new start sends nothing.
            performanceStartTimes.remove(scene);
        }
    }

    public static void startSendProperty(String token) {
        sendPropertyToken = token;
        markStart(sendPropertyScene);
    }

    public static void reportPayResult(boolean success, String token) {
        // A null token, or one that differs from the token given to startPayResult, is ignored;
        // after reporting, the saved token is cleared, so a repeated report is dropped.
        if (token != null && TextUtils.equals(token, payResultToken)) {
            Map<String, Object> map = new HashMap<>();
            if (success) {
                map.put("result", "success");
            } else {
                map.put("result", "failed");
            }
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            recordPerformance(payResultScene, map);
            payResultToken = "";
        }
    }

    public static void reportAfterPay(boolean success, String token) {
        if (token != null && TextUtils.equals(token, afterPayToken)) {
            Map<String, Object> map = new HashMap<>();
            if (success) {
                map.put("result", "success");
            } else {
                map.put("result", "failed");
            }
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            recordPerformance(afterPayScene, map);
            afterPayToken = "";
        }
    }

    private static void markStart(String scene) {
        // When timing is disabled nothing is stored, so every later recordPerformance call finds
        // no start and sends nothing.
        if (performanceEnabled) {
            performanceStartTimes.put(scene, Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Sends the create_order_pre duration with no extra fields.
     */
    public static void reportCreateOrderPre() {
        Map<String, Object> map = new HashMap<>();
        recordPerformance(createOrderPreScene, map);
    }

    public static void reportSendProperty(boolean success, String token) {
        if (token != null && TextUtils.equals(token, sendPropertyToken)) {
            Map<String, Object> map = new HashMap<>();
            if (success) {
                map.put("result", "success");
            } else {
                map.put("result", "failed");
            }
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            recordPerformance(sendPropertyScene, map);
            sendPropertyToken = "";
        }
    }

    /**
     * Like reportBeforePay, there is no token check; the token goes into the extras as given, even
     * when null.
     */
    public static void reportCallPaySdkApi(boolean success, String token) {
        Map<String, Object> map = new HashMap<>();
        if (success) {
            map.put("result", "success");
        } else {
            map.put("result", "failed");
        }
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
        recordPerformance(callPaySdkApiScene, map);
    }

    public static void reportOrderVerify(boolean success, String token) {
        if (token != null && TextUtils.equals(token, orderVerifyToken)) {
            Map<String, Object> map = new HashMap<>();
            if (success) {
                map.put("result", "success");
            } else {
                map.put("result", "failed");
            }
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            recordPerformance(orderVerifyScene, map);
            orderVerifyToken = "";
        }
    }

    /**
     * Only a success stores the token, making it the one reportAllScene accepts; a failure leaves
     * the previous token in place.
     */
    public static void reportCreateOrder(boolean success, String token) {
        Map<String, Object> map = new HashMap<>();
        if (success) {
            map.put("result", "success");
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            createOrderToken = token;
        } else {
            map.put("result", "failed");
        }
        recordPerformance(createOrderScene, map);
    }

}
