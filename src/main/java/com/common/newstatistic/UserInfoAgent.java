/*
 * Public entry point for reporting user and device info. It is a lazily created singleton whose
 * init builds the underlying UserInfoSdk once, wiring fixed upload settings and the caller's
 * listener and property suppliers into it. Calls that need the SDK log an error and do nothing
 * when made before init, while the getters return null or an empty string. setAutoUpload must be
 * called before init for init to attempt an immediate upload, and UserInfoSdk reads the dynamic
 * supplier back when it builds each payload.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.util.TimeZone;

import app.common.Logger2;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAgent {

    private UserInfoSdk sdk;

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * agent to other threads.
     */
    private static volatile UserInfoAgent instance;

    private DynamicPropertiesSupplier propertiesSupplier;

    /**
     * Only read inside init, so changing it afterwards has no effect.
     */
    private boolean autoUpload;

    public static UserInfoAgent getInstance() {
        if (instance == null) {
            synchronized (UserInfoAgent.class) {
                if (instance == null) {
                    instance = new UserInfoAgent();
                }
            }
        }
        return instance;
    }

    /**
     *  获取超级属性
     */
    public JSONObject getSuperProperties() {
        if (sdk != null) {
            return sdk.getSuperProperties();
        }
        return null;
    }

    /**
     * Read by UserInfoSdk.upload, which copies these fields onto the top level of each payload.
     */
    JSONObject getExtraProperties() {
        if (propertiesSupplier != null) {
            return propertiesSupplier.getDynamicProperties();
        }
        return null;
    }

    /**
     *  设置固定的普通用户属性
     */
    public void setUserProperty(String key, String value) {
        if (sdk == null) {
            Logger2.logError("NDStatistic.NDUserInfoAgent","请勿在初始化之前调用此方法");
            return;
        }
        // The single pair is wrapped in an object and merged into the stored super properties
        // rather than replacing them.
        JSONObject properties = new JSONObject();
        try {
            properties.put(key, value);
            sdk.setSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为当前设备上报的用户信息附加固定属性
     */
    public void setSuperProperties(JSONObject jsonObject) {
        if (sdk != null) {
            sdk.setSuperProperties(jsonObject);
        }else {
            Logger2.logError("NDStatistic.NDUserInfoAgent","请勿在初始化之前调用此方法");
        }
    }

    /**
     *  立刻上传当前收集的设备信息
     */
    public void upload() {
        if (sdk != null) {
            sdk.uploadNow();
        }else {
            Logger2.logError("NDStatistic.NDUserInfoAgent","请勿在初始化之前调用此方法");
        }
    }

    /**
     *  是否在初始后立刻返送
     */
    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    /**
     *  获取超级属性
     */
    public String getSuperPropertiesString() {
        if (sdk != null) {
            return sdk.getSuperPropertiesString();
        }
        return "";
    }

    public void setPropertiesSupplier(DynamicPropertiesSupplier supplier) {
        this.propertiesSupplier = supplier;
    }

    public void init(Context context, DynamicPropertiesSupplier dynamicSupplier, final ExtraPropertiesSupplier supplier, final UploadListener listener, RemoteService remoteService) {
        // The dynamic supplier is replaced on every call, even when the SDK already exists.
        setPropertiesSupplier(dynamicSupplier);
        if (sdk == null) {
            NDUserInfoConfig instance = NDUserInfoConfig.getDefaultInstance(context);
            // The time zone is fixed here, and the configuration uses it to format the user-time
            // field in each payload.
            instance.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            sdk = UserInfoSdk.getInstance(instance, remoteService, new UserInfoSdk.UploadConfig() {

                @Override
                public int getRetryCount() {
                    return 5;
                }

                @Override
                public boolean isAutoUpload() {
                    // Without a listener, automatic upload is never allowed.
                    if (listener != null) {
                        return listener.isUploadAllowed();
                    }
                    return false;
                }

                @Override
                public int getUploadInterval() {
                    // The interval is in milliseconds: 60 * 1000 = 60000, or one minute.
                    return 60 * 1000;
                }

                @Override
                public void onUploadNeeded() {
                    if (listener != null) {
                        listener.onUpload();
                    }
                }
            });

            sdk.setPropertiesSupplier(new UserInfoSdk.EventPropertiesSupplier() {
                @Override
                public JSONObject getEventProperties() {
                    // Called for each upload; the result is merged into the payload's nested
                    // properties object.
                    return supplier.getExtraProperties();
                }
            });
            // Only honoured when setAutoUpload(true) was called before this init.
            if (autoUpload) {
                //检查是否满足自动上传条件，满足则立即上传
                sdk.uploadIfNeeded();
            }

            if (Logger2.enabled) {
                //上报时间间隔，上报失败时的重试次数
                Logger2.logInfo("NDStatistic.NDUserInfoAgent","Current send server interval is == " + (1000 * 60/1000) + "(s)");
                Logger2.logInfo("NDStatistic.NDUserInfoAgent","Current send server fail retry count is == " + 5);
            }
        }else {
            Logger2.logError("NDStatistic.NDUserInfoAgent","已经初始化SDK，请勿重复调用");
        }
    }

    public interface UploadListener {

        boolean isUploadAllowed();

        void onUpload();
    }

    public interface ExtraPropertiesSupplier {

        JSONObject getExtraProperties();
    }


    public interface DynamicPropertiesSupplier {

        JSONObject getDynamicProperties();
    }


}
