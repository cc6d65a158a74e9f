/*
 * Singleton facade over PaySqliteHelper: each method gets the helper for the given context and
 * forwards the call, so the database layer decides the storage and status rules. getOrderNumbers
 * is the only method with its own logic, merging pending and finished orders into one
 * comma-separated string.
 */
package com.common.pay;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PayDataStore {
    private static volatile PayDataStore instance;

    private PayDataStore() {
    }

    public static PayDataStore getInstance() {
        if (instance == null) {
            synchronized(PayDataStore.class) {
                if (instance == null) {
                    instance = new PayDataStore();
                }
            }
        }

        return instance;
    }

    public void deleteOrder(String orderNo) {
        // Uses the application context rather than a caller-supplied one, so it can be called
        // without a context.
        PaySqliteHelper.getInstance(AppContext.getAppContext()).deleteOrder(orderNo);
    }

    public void savePayData(Context context, PayData data) {
        PaySqliteHelper.getInstance(context).insertPayData(data);
    }

    public void saveOrderStatus(Context context, String orderNo, PaySqliteHelper.PayStatus status, String platOrderNo, String resMsg, int resCode, String receipt) {
        PaySqliteHelper.getInstance(context).saveStatus(orderNo, status, platOrderNo, resMsg, resCode, receipt);
    }

    public List<PayData> getPayDataList(Context context) {
        return PaySqliteHelper.getInstance(context).queryFinishedPayData();
    }

    public List<PayData> getOrdersByStatus(Context context, String status) {
        return PaySqliteHelper.getInstance(context).queryByStatus(status);
    }

    public List<PayData> getOrdersByType(Context context, String type) {
        return PaySqliteHelper.getInstance(context).queryByType(type);
    }

    public void queryWithCallback(Context context, String orderNo, PaySqliteHelper.QueryCallback callback) {
        PaySqliteHelper.getInstance(context).queryWithCallback(orderNo, callback);
    }

    public String getOrderNumbers(Context context) {
        // Pending orders come first, then finished ones; an order returned by both queries appears
        // twice.
        ArrayList list = new ArrayList();
        list.addAll(PaySqliteHelper.getInstance(context).queryPendingPayData());
        list.addAll(PaySqliteHelper.getInstance(context).queryFinishedPayData());
        if (list.size() > 0) {
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < list.size(); ++i) {
                PayData data = (PayData)list.get(i);
                // Skips empty order numbers and the fixed value on this line. For example, orders
                // "A", "" and "B" give "A,B", and if none pass, the result is an empty string.
                if (!TextUtils.isEmpty(data.orderNum) && !"1000000000000000000000000".equals(data.orderNum)) {
                    if (builder.length() > 0) {
                        // The separator is added only before the second and later kept entries, so
                        // there is no leading or trailing comma.
                        builder.append(",");
                    }
                    builder.append(data.orderNum);
                }
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    public void clearAll(Context context) {
        PaySqliteHelper.getInstance(context).clearAll();
    }

    public void updateOrderStatus(Context context, String orderNo, PaySqliteHelper.PayStatus status, String platOrderNo) {
        PaySqliteHelper.getInstance(context).updateStatus(orderNo, status, platOrderNo);
    }
}
