/* Stand-in for the AppsFlyer SDK: not the SDK's code, only the members this app calls, written from its callers. */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The AppsFlyer client. What it would send to AppsFlyer (the launch, each event, the uninstall
 * token; each with the customer id, consent and device ids in force) is kept in {@link #sent()}.
 * Nothing goes out without a dev key; after waitForCustomerUserId(true) everything waits until a
 * customer id is set. Request listeners are answered on the main thread.
 */
public final class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final int ERROR_NO_DEV_KEY = 41;
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Map<String, Object>> sent = new ArrayList<>();
    private final List<Runnable> waiting = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String devKey;
    private boolean waitForCustomerUserId;
    private String customerUserId;
    private AppsFlyerConsent consent;
    private boolean tcfDataCollection;
    private String host;
    private boolean debugLog;
    private boolean collectImei = true;
    private boolean collectAndroidId = true;
    private boolean collectOaid;
    private String imei;
    private String androidId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** @param conversionListener attribution callbacks; the app passes none */
    public synchronized void init(String devKey, Object conversionListener, Context context) {
        // The conversion listener is ignored here, so no attribution callback ever comes, whereas
        // the SDK delivers conversion data to a listener passed in.
        this.devKey = devKey;
        log("init, dev key " + (TextUtils.isEmpty(devKey) ? "missing" : "set"));
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        synchronized (this) {
            if (!TextUtils.isEmpty(devKey)) {
                this.devKey = devKey;
            }
        }
        send("launch", null, null, listener);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        send("event", eventName, eventValues == null ? null : new HashMap<>(eventValues), listener);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Map<String, Object> values = new HashMap<>();
        values.put("token", token);
        send("uninstall_token", null, values, null);
    }

    private void send(String type, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        Runnable request;
        synchronized (this) {
            if (TextUtils.isEmpty(devKey)) {
                log(type + " not sent: dev key missing");
                if (listener != null) {
                    main.post(() -> listener.onError(ERROR_NO_DEV_KEY, "AppsFlyer dev key is missing"));
                }
                return;
            }
            request = () -> {
                Map<String, Object> record = new HashMap<>();
                synchronized (this) {
                    record.put("type", type);
                    record.put("eventName", eventName);
                    record.put("eventValues", values);
                    record.put("devKey", devKey);
                    record.put("customerUserId", customerUserId);
                    record.put("gdpr", consent == null ? null : consent.subjectToGdpr);
                    record.put("dataUsage", consent == null ? null : consent.dataUsage);
                    record.put("adsPersonalization", consent == null ? null : consent.adsPersonalization);
                    // Only the flag is recorded here; with it on, the SDK itself reads the TCF
                    // consent strings that a consent tool stored on the device.
                    record.put("tcf", tcfDataCollection);
                    record.put("host", host);
                    record.put("imei", collectImei ? null : imei);
                    record.put("androidId", collectAndroidId ? null : androidId);
                    record.put("oaid", collectOaid);
                    sent.add(record);
                }
                log("sent " + record);
                if (listener != null) {
                    main.post(listener::onSuccess);
                }
            };
            if (waitForCustomerUserId && customerUserId == null) {
                waiting.add(request);
                return;
            }
        }
        request.run();
    }

    public void waitForCustomerUserId(boolean wait) {
        synchronized (this) {
            waitForCustomerUserId = wait;
        }
    }

    public void setCustomerUserId(String id) {
        List<Runnable> ready;
        synchronized (this) {
            customerUserId = id;
            if (id == null) {
                return;
            }
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : ready) {
            r.run();
        }
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        // This stub only sets the id, whereas the SDK also logs a session with it.
        setCustomerUserId(id);
    }

    /** The install's AppsFlyer id, made on first use and kept. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public synchronized void setHost(String hostPrefix, String hostName) {
        host = TextUtils.isEmpty(hostPrefix) ? hostName : hostPrefix + "." + hostName;
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        setDebugLog(level == AFLogger.LogLevel.VERBOSE);
    }

    public synchronized void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public synchronized void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public synchronized void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public synchronized void setCollectOaid(boolean collect) {
        collectOaid = collect;
    }

    public synchronized void setImeiData(String imei) {
        this.imei = imei;
    }

    public synchronized void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public synchronized void enableTCFDataCollection(boolean enable) {
        tcfDataCollection = enable;
    }

    public synchronized void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    /** What has been sent so far, oldest first. */
    public synchronized List<Map<String, Object>> sent() {
        return new ArrayList<>(sent);
    }

    private void log(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
