/*
 * Firebase analytics backend: initializes the Firebase app once, creates the analytics instance,
 * tags the user with channel, region and device id, and forwards events converted from maps into
 * Bundles. Events are dropped silently until initAnalytics has created the analytics instance. It
 * also reports the app instance id and Firebase app id to StatisticHelper, repeating on each init
 * until an id is stored and again whenever the app's version name changes, with both values
 * tracked in shared preferences.
 */
package app.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.VersionHelper;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.StatisticHelper;

public class FirebaseProviderImpl implements FirebaseProvider {
    /**
     * Set after the first initializeApp call whether or not Firebase actually initialized, so
     * later calls skip initialization.
     */
    private volatile boolean initalized = false;
    private char firebaseFlag = '1';

    /**
     * Created lazily in initAnalytics; every event or property method is a no-op while it is null.
     */
    private FirebaseAnalytics analytics;

    private void logDebug(String msg) {
        AppLog.debug("COM-FirebaseProvider", msg);
    }

    private void logInfo(String msg) {
        AppLog.info("COM-FirebaseProvider", msg);
    }

    /**
     * Runs on task completion; a failed or throwing task leaves the id empty, in which case only
     * firebase_app_id is reported and no id is stored.
     */
    private static void reportInstanceId(Context context,Task<String> task){
        String app_instance_id = "";
        try {
            if (task.isSuccessful()) {
                app_instance_id = task.getResult();
            }
        } catch (Exception ex) {
            AppLog.info("COM-FirebaseProvider", "getInstanceId exception:" + ex.getMessage());
        }
        String firebase_app_id = FirebaseApp.getInstance().getOptions().getApplicationId();
        try {
            JSONObject jsonObject = new JSONObject();
            if(!TextUtils.isEmpty(app_instance_id)){
                jsonObject.put("app_instance_id", app_instance_id);
                SharedPreferencesUtil.getInstance().setString("firebase_instance_id", app_instance_id);
            }
            jsonObject.put("firebase_app_id",firebase_app_id);
            String infoText = "app_instance_id:" + (app_instance_id) + " firebaseAppId:" + (firebase_app_id);
            AppLog.info("COM-FirebaseProvider", infoText);
            //上报结果
            StatisticHelper.setUserInfo(jsonObject.toString());
            //存储版本号
            String versionName = VersionHelper.getInstance().getVersionName(context);
            // The version is stored even without an id, but reportIfNeeded checks the stored id
            // first, so an empty id still triggers a new fetch next time.
            SharedPreferencesUtil.getInstance().setString("firebase_report_version", versionName);
        } catch (JSONException e) {
            AppLog.info("COM-FirebaseProvider", "reportInstanceId exception:" + e.getMessage());
        }
    }

    private void fetchInstanceId(Context context){
        analytics.getAppInstanceId().addOnCompleteListener(task -> reportInstanceId(context,task));
    }

    /**
     * Trace: first launch has no stored id, so it fetches; after a successful report, launches
     * with the same version name do nothing; after an update the version differs and it fetches
     * again.
     */
    private void reportIfNeeded(Context context){
        //判断是否上报过id，没有上报就立即上报
        String firebase_instance_id = SharedPreferencesUtil.getInstance().getString("firebase_instance_id","");
        if(TextUtils.isEmpty(firebase_instance_id)){
            fetchInstanceId(context);
        } else {
            //判断是否需要每次更新版本上报
            String firebase_report_version = SharedPreferencesUtil.getInstance().getString("firebase_report_version", "");
            String versionName = VersionHelper.getInstance().getVersionName(context);
            if(!versionName.equals(firebase_report_version)){
                fetchInstanceId(context);
            }
        }
    }

    @Override
    public void initAnalytics(Context context) {
        // Initializes Firebase with the application object rather than the given context; repeated
        // calls are skipped by the flag.
        initializeApp(AppContext.getApplication());
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        logDebug("firebase 初始化完成");
        // These must follow the analytics assignment, since setUserProperty silently returns while
        // analytics is null.
        setUserProperty("channel", ChannelProvider.getInstance().getWeightedChannel());
        setUserProperty("local", ChannelProvider.getInstance().getLocalRegion());
        analytics.setUserId(DevicesUtils.getDeviceId());
        reportIfNeeded(context);
    }

    @Override
    public void setDMAConsent() {
    }

    @Override
    public void initializeApp(Context app) {
        if (!initalized) {
            FirebaseApp firebaseApp = FirebaseApp.initializeApp(app);
            if (firebaseApp == null) {
                AppLog.info("COM-FirebaseProvider", "Firebase 初始化失败");
            } else {
                AppLog.info("COM-FirebaseProvider", "Firebase 初始化成功");
            }
        }
        initalized = true;
    }

    @Override
    public void onEventBundle(String name, Bundle bundle) {
        if (analytics == null) {
            return;
        }
        analytics.logEvent(name, bundle);
        logInfo("firebase上报事件event_id：" + name + " 数据:" + bundle);
    }

    @Override
    public void setUserProperty(String key, String value) {
        if (analytics == null) {
            return;
        }
        analytics.setUserProperty(key, value);
    }

    @Override
    public void onEventMap(String name, Map<String, Object> keyValue) {
        // Only ensures the Firebase app exists; analytics is not created here, so before
        // initAnalytics the built Bundle is discarded in onEventBundle.
        initializeApp(AppContext.getApplication());
        Bundle bundle = new Bundle();
        if (keyValue != null) {
            Set<String> keys = keyValue.keySet();
            for (String key : keys) {
                String realKey = key;
                Object value = keyValue.get(key);
                // One leading underscore is stripped: "_level" becomes "level", and a key "__x"
                // becomes "_x".
                if (key.startsWith("_")) {
                    realKey = key.replaceFirst("_", "");
                }
                // Null values are skipped; numeric and boolean boxes keep their type, anything
                // else is stored as its string form, defaulting to "unknow".
                if (value != null) {
                    if (value instanceof Integer) {
                        bundle.putInt(realKey, CommonUtils.toInt(value));
                    } else if (value instanceof Long) {
                        bundle.putLong(realKey, CommonUtils.toLong(value));
                    } else if (value instanceof Double) {
                        bundle.putDouble(realKey, CommonUtils.toDouble(value));
                    } else if (value instanceof Float) {
                        bundle.putFloat(realKey, CommonUtils.toFloat(value));
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(realKey, CommonUtils.toBoolean(value));
                    } else if (value instanceof String) {
                        bundle.putString(realKey, CommonUtils.toStringOrDefault(value, "unknow"));
                    } else {
                        bundle.putString(realKey, CommonUtils.toStringOrDefault(value, "unknow"));
                    }
                }
            }
        }
        onEventBundle(name, bundle);
    }
}
