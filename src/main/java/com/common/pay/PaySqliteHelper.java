/*
 * Keeps pay orders in a one-table SQLite database, opened through one process-wide instance built
 * on the application context. Rows are keyed by order number. insertPayData writes them,
 * saveStatus or updateStatus changes them, and deleteOrder or clearAll removes them. Every read
 * goes through the private query, which maps each row to a PayData. Most calls run on the caller's
 * thread; only queryWithCallback moves its read to a single worker thread and posts the answer to
 * the main thread.
 */
package com.common.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local order store: one row per order until it is delivered. PENDING: created, not yet paid
 * at the store; FINISHED: paid at the store, not yet delivered and reported. All values are bound
 * as parameters.
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "pay_orders.db";
    private static final String TABLE = "pay_order";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile PaySqliteHelper instance;
    /**
     * A single thread, so reads queued by queryWithCallback run one at a time in submit order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Stored in the status column as the text of value, "0" or "1", not as the enum name.
     */
    public enum PayStatus {
        PENDING("0"),
        FINISHED("1");

        public final String value;

        PayStatus(String value) {
            this.value = value;
        }
    }

    public interface QueryCallback {
        /** The order, or null when the store has none of that number; on the main thread. */
        void onResult(PayData data);
    }

    private PaySqliteHelper(Context context) {
        // Schema version 1; raising it triggers onUpgrade.
        super(context, DB_NAME, null, 1);
    }

    public static PaySqliteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PaySqliteHelper.class) {
                if (instance == null) {
                    // Keeps the application context rather than the one passed in; later calls
                    // with any context return this same instance.
                    instance = new PaySqliteHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderNum is the primary key, so two rows never share an order number; created holds the
        // insert time in milliseconds and sets the read order.
        db.execSQL("CREATE TABLE " + TABLE + " (orderNum TEXT PRIMARY KEY, sku TEXT, type TEXT, status TEXT,"
                + " platOrderNo TEXT, resMsg TEXT, resCode INTEGER, receipt TEXT, orderSign TEXT, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored order, so an upgrade starts from an empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** A new order is PENDING; an existing number is replaced. */
    public void insertPayData(PayData data) {
        ContentValues values = new ContentValues();
        values.put("orderNum", data.orderNum);
        values.put("sku", data.sku);
        values.put("type", data.type);
        // A null status becomes "0" (PENDING); any other string is stored as given.
        values.put("status", data.status == null ? PayStatus.PENDING.value : data.status);
        values.put("platOrderNo", data.platOrderNo);
        values.put("resMsg", data.resMsg);
        values.put("resCode", data.resCode);
        values.put("receipt", data.receipt);
        values.put("orderSign", data.orderSign);
        // Set on each insert, so replacing an order also resets its time and moves it to the front
        // of newest-first lists.
        values.put("created", System.currentTimeMillis());
        // CONFLICT_REPLACE removes the old row with that number and inserts this one whole, so the
        // replaced row also gets a new rowid.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveStatus(String orderNo, PayStatus status, String platOrderNo, String resMsg, int resCode, String receipt) {
        ContentValues values = new ContentValues();
        values.put("status", status.value);
        values.put("platOrderNo", platOrderNo);
        values.put("resMsg", resMsg);
        values.put("resCode", resCode);
        values.put("receipt", receipt);
        // Overwrites all five columns, so passing null for receipt clears a stored one; a number
        // with no row updates nothing and raises no error.
        getWritableDatabase().update(TABLE, values, "orderNum = ?", new String[]{orderNo});
    }

    public void updateStatus(String orderNo, PayStatus status, String platOrderNo) {
        ContentValues values = new ContentValues();
        values.put("status", status.value);
        values.put("platOrderNo", platOrderNo);
        // Changes only status and platOrderNo, leaving resMsg, resCode and receipt as they were.
        getWritableDatabase().update(TABLE, values, "orderNum = ?", new String[]{orderNo});
    }

    public void deleteOrder(String orderNo) {
        getWritableDatabase().delete(TABLE, "orderNum = ?", new String[]{orderNo});
    }

    public void clearAll() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** Newest first. */
    public List<PayData> queryBySku(String sku) {
        return query("sku = ?", new String[]{sku});
    }

    public List<PayData> queryByStatus(String status) {
        // Compared as text, so callers pass PayStatus.value, such as "1", not the name FINISHED.
        return query("status = ?", new String[]{status});
    }

    public List<PayData> queryByType(String type) {
        return query("type = ?", new String[]{type});
    }

    public List<PayData> queryPendingPayData() {
        return queryByStatus(PayStatus.PENDING.value);
    }

    public List<PayData> queryFinishedPayData() {
        return queryByStatus(PayStatus.FINISHED.value);
    }

    /** Reads off the main thread and answers on it. */
    public void queryWithCallback(final String orderNo, final QueryCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The read runs here on the worker thread, not on the caller's.
        worker.execute(() -> {
            List<PayData> list = query("orderNum = ?", new String[]{orderNo});
            // orderNum is the key, so the list holds at most one row; an empty list answers null.
            final PayData data = list.isEmpty() ? null : list.get(0);
            // Posting to the main looper runs the callback on the main thread, whichever thread
            // called.
            main.post(() -> callback.onResult(data));
        });
    }

    private List<PayData> query(String selection, String[] args) {
        List<PayData> list = new ArrayList<>();
        // Newest created first; rowid breaks ties between rows inserted in the same millisecond,
        // with the later insert first. try-with-resources closes the cursor even if mapping a row
        // throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "created DESC, rowid DESC")) {
            while (c.moveToNext()) {
                PayData d = new PayData();
                d.orderNum = c.getString(c.getColumnIndexOrThrow("orderNum"));
                d.sku = c.getString(c.getColumnIndexOrThrow("sku"));
                d.type = c.getString(c.getColumnIndexOrThrow("type"));
                d.status = c.getString(c.getColumnIndexOrThrow("status"));
                d.platOrderNo = c.getString(c.getColumnIndexOrThrow("platOrderNo"));
                d.resMsg = c.getString(c.getColumnIndexOrThrow("resMsg"));
                // getInt reads a null resCode as 0.
                d.resCode = c.getInt(c.getColumnIndexOrThrow("resCode"));
                d.receipt = c.getString(c.getColumnIndexOrThrow("receipt"));
                d.orderSign = c.getString(c.getColumnIndexOrThrow("orderSign"));
                list.add(d);
            }
        }
        return list;
    }
}
