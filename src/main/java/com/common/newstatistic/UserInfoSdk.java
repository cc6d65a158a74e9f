/*
 * Holds per-app state for user-info reporting and assembles each upload payload. getInstance
 * caches one instance per application context and app key. The instance it builds overrides
 * createUploader, so the UploadTask defers its retry count, interval, auto-upload decision and
 * trigger to the caller's UploadConfig. Each instance reads an enabled flag and stored super
 * properties from preferences that PrefsLoader loads asynchronously. upload merges those
 * properties with event and extra properties, adds an id and a timestamp, and submits the result
 * to the uploader. Reads and writes of the super properties synchronize on the storage object.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.newstatistic.utils.RemoteService;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import app.common.JsonDateConverter;
import app.common.JsonValidator;
import app.common.Logger2;
import app.common.ParseUtils;
import storage.EnabledPreference;
import storage.SuperPropertiesStorage;
import util.DateFormats;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoSdk {
    private final EnabledPreference boolPrefs;
    private final SuperPropertiesStorage jsonPrefs;
    /**
     * Shared by all instances and loaded only by the first constructor call, for the preferences
     * file with the base name.
     */
    private static Future<SharedPreferences> prefsFuture;
    private DeviceInfoProvider2 deviceInfo;
    private NDUserInfoConfig config;
    private final UploadTask uploader;
    /**
     * Registry keyed first by application context and then by app key; access is guarded by
     * synchronizing on the map itself.
     */
    private static final Map<Context, Map<String, UserInfoSdk>> instances = new HashMap<>();
    private static final PrefsLoader prefsLoader = new PrefsLoader();
    private static final String prefsName;
    private EventPropertiesSupplier superPropsSupplier;

    static {
        // The base preferences name is produced at class load by reversing a literal; per-app
        // files append "_" and the app key.
        prefsName = ParseUtils.reverseString("ofniresudn.tsebodew.moc");
    }

    public static UserInfoSdk getInstance(NDUserInfoConfig newConfig, RemoteService remoteService, UploadConfig uploadConfig) {
        // A null config yields null, so callers must check the result before use.
        if (newConfig == null) {
            Logger2.logWarning("NDStatistic.NDUserInfoSDK","Cannot initial SDK instance with null config instance.");
            return null;
        } else {
            synchronized(instances) {
                Map<String, UserInfoSdk> instancesForThisContext = instances.get(newConfig.appContext);
                if (instancesForThisContext == null) {
                    instancesForThisContext = new HashMap<>();
                    instances.put(newConfig.appContext, instancesForThisContext);
                    // The quit service is started once per context, when the first instance for
                    // that context is registered.
                    NDQuitSafelyService.getInstance(newConfig.appContext).start();
                }

                UserInfoSdk instance = instancesForThisContext.get(newConfig.appKey);
                if (instance == null) {
                    // The anonymous subclass gives the constructor's createUploader call an
                    // UploadTask that reads its settings from uploadConfig on each query instead
                    // of using the shared default.
                    instance = new UserInfoSdk(newConfig) {
                        @Override
                        protected UploadTask createUploader(Context context) {
                            return new UploadTask(context) {
                                @Override
                                protected RemoteService getRemoteService() {
                                    return remoteService;
                                }

                                @Override
                                protected int getMaxRetryCount() {
                                    return uploadConfig.getRetryCount();
                                }

                                @Override
                                protected int getSendInterval() {
                                    return uploadConfig.getUploadInterval();
                                }

                                @Override
                                protected boolean shouldAutoUpload() {
                                    return uploadConfig.isAutoUpload();
                                }

                                @Override
                                protected void triggerUpload() {
                                    uploadConfig.onUploadNeeded();
                                }
                            };
                        }
                    };
                    instancesForThisContext.put(newConfig.appKey, instance);
                }
                return instance;
            }
        }
    }

    UserInfoSdk(NDUserInfoConfig config) {
        this.config = config;
        if (prefsFuture == null) {
            prefsFuture = prefsLoader.loadPrefs(config.appContext, prefsName);
        }

        // Both preference wrappers share this one future, so the enabled flag and the super
        // properties live in the same per-app file.
        Future<SharedPreferences> storedPreferences = prefsLoader.loadPrefs(config.appContext, prefsName + "_" + config.appKey);
        this.boolPrefs = new EnabledPreference(storedPreferences);
        this.jsonPrefs = new SuperPropertiesStorage(storedPreferences);
        this.deviceInfo = DeviceInfoProvider2.getInstance(config.appContext);
        this.uploader = this.createUploader(config.appContext);
        if (Logger2.enabled) {
            Logger2.logInfo("NDStatistic.NDUserInfoSDK", String.format(Locale.CHINA, "NDUserInfoSDK Initialized with Version : %s, Launch Mode: %s", "2.4.5", config.getMode().name()));
        }

    }

    protected UploadTask createUploader(Context context) {
        return UploadTask.getInstance(context);
    }

    void addCommonFields(JSONObject properties) throws JSONException {
        String uuid = UUID.randomUUID().toString();
        DateFormat sdf = DateFormats.getDateTimeFormat();
        // The formatter's time zone is set from the config on each call, so timestamps follow the
        // configured zone rather than the device's.
        sdf.setTimeZone(this.config.getTimeZone());
        String now = sdf.format(new Date());
        properties.put("report_type",1);
        properties.put("_uuid", uuid);
        properties.put("_user_time", now);
    }

    void upload(boolean staleDataOkay) {
        JSONObject uploadObject = new JSONObject();
        JSONObject superProperties = this.getSuperProperties();
        JSONObject finalPosition = new JSONObject();

        try {
            // Super properties are copied first and valid event properties second, both into the
            // nested properties object; null or invalid event properties are skipped.
            JsonDateConverter.copyJson(superProperties, uploadObject);
            if (this.superPropsSupplier != null) {
                JSONObject eventProperties = this.superPropsSupplier.getEventProperties();
                if (eventProperties != null && JsonValidator.isValid(eventProperties)) {
                    JsonDateConverter.copyJson(eventProperties, uploadObject);
                }
            }


                // The resulting shape is {"properties": {super and event fields}, "report_type":
                // 1, "_uuid": "...", "_user_time": "..."} plus any extra fields at the top level.
                finalPosition.put("properties", uploadObject);
                this.addCommonFields(finalPosition);

                JSONObject extraProperties = UserInfoAgent.getInstance().getExtraProperties();
                if (extraProperties != null) {
                    JsonDateConverter.copyJson(extraProperties, finalPosition);
                }
        } catch (Exception e) {
            // A failure partway through is only printed; whatever was built so far is still
            // submitted below.
            e.printStackTrace();
        }

        // staleDataOkay is passed through unchanged; uploadNow always passes false.
        this.uploader.submit(finalPosition, this.config.appKey, staleDataOkay);
    }

    //满足自动上传条件时立即上传，否则只登记当前 appKey
    public void uploadIfNeeded() {
        //是否自动上传
        boolean hook = this.uploader.shouldAutoUpload();
        final UploadTask uploadTask;
        //是
        if (hook) {
            // The payload is submitted first, and the caller's trigger is fired afterwards.
            this.uploadNow();
            Logger2.logInfo("NDStatistic.NDUserInfoSDK","Meet the conditions of 【 Auto Upload 】, Gonna upload Soon.");
            uploadTask = this.uploader;
            uploadTask.triggerUpload();
        } else {
            // When auto upload is not allowed nothing is sent; the app key is only registered with
            // the uploader.
            this.uploader.registerAppKey(this.config.appKey);
        }
    }

    public void setSuperProperties(JSONObject properties) {
        // A disabled instance silently ignores property updates.
        if (this.isDisabled()) {
            return;
        }

        try {
            if (properties != null && JsonValidator.isValid(properties)) {
                // Read, merge and write happen under one lock, so concurrent setters do not lose
                // each other's keys.
                synchronized(this.jsonPrefs) {
                    JSONObject oldProperties = (JSONObject)this.jsonPrefs.getValue();
                    JsonDateConverter.copyJson(properties, oldProperties);
                    this.jsonPrefs.setValue(oldProperties);
                }
            } else if (this.config.isReportable()) {
                throw new NDDebugException("Set super properties failed. Please refer to the SDK debug log for details.");
            }
        } catch (Exception e) {
            // NDDebugException is rethrown because the generic catch would otherwise swallow it;
            // the method declares no checked exceptions, so it must be unchecked.
            if (e instanceof NDDebugException) {
                throw (NDDebugException) e;
            }
            e.printStackTrace();
        }

    }

    public void setPropertiesSupplier(EventPropertiesSupplier supplier) {
        // The supplier is ignored while reporting is disabled and is not restored by a later
        // enable.
        if (!this.isDisabled()) {
            this.superPropsSupplier = supplier;
        }
    }

    public void uploadNow() {
        if (this.isEnabled()) {
            this.upload(false);
        }

    }

    boolean isDisabled() {
        return !this.isEnabled();
    }

    public JSONObject getSuperProperties() {
        JSONObject properties;
        synchronized (this.jsonPrefs) {
            properties = (JSONObject) this.jsonPrefs.getValue();
        }

        return properties;
    }

    public boolean isEnabled() {
        // The stored value is cast to Boolean and unboxed, so it must be a non-null Boolean.
        return (Boolean) this.boolPrefs.getValue();
    }

    public String getSuperPropertiesString() {
        synchronized(this.jsonPrefs) {
            JSONObject properties = (JSONObject)this.jsonPrefs.getValue();
            // Returns an empty string instead of null when nothing is stored.
            return properties != null ? properties.toString() : "";
        }
    }

    public interface UploadConfig {
        int getRetryCount();

        boolean isAutoUpload();

        int getUploadInterval();

        void onUploadNeeded();
    }

    public interface EventPropertiesSupplier {
        JSONObject getEventProperties();
    }
}
