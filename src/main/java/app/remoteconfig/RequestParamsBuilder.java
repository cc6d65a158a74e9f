/*
 * Builds the parameter map sent with an online-config request. It holds device, app, channel,
 * locale and privacy-gated identifiers, followed by user-defined statistic properties and uatt
 * settings. The first build is kept in a field and reused. Later calls only add cache_code and
 * re-merge user properties into that same map. clearCache drops it so the next call rebuilds from
 * scratch.
 */
package app.remoteconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.analytics.StatisticHelper;
import app.privacy.PrivacyHelper;
import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LaunchTracker;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.UnionIdUtils;
import uatt.UattConfigFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class RequestParamsBuilder {
    private Map<String, Object> params;

    public void clearCache() {
        this.params = null;
    }

    public Map<String, Object> buildParams(Context context, String cacheCode) {
        // The cached map is changed in place, so a cache_code set once stays in it for later calls
        // that pass null.
        if (this.params != null) {
            if (cacheCode != null) {
                this.params.put("cache_code", cacheCode);
            }
            this.params.putAll(StatisticHelper.getUserDefinedProperties());
            return this.params;
        }
        // On failure the partially built map (or null) is cached and returned
        Map<String, Object> params = null;
        try {
            String pushToken = AppContext.getPushToken();
            String appChannel = AppContext.getAppChannel(context);
            String appId = AppContext.getAppId();
            // SDK-type apps send an app key from UnionIdUtils in place of the push token and also
            // get proxy=1 below.
            if (AppType.SDK.equals(AppContext.getAppTypeName())) {
                pushToken = UnionIdUtils.getUmengAppKey(AppContext.getApplication());
            }
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long timeInMillis = AppContext.getStorageSize();
            sdf.setTimeZone(timeZone);
            // Formatted as epoch milliseconds in Asia/Shanghai time, so a value of 0 gives
            // "1970-01-01 08:00:00".
            String date = sdf.format(new Date(timeInMillis));
            // Any non-zero debug setting marks the request as a test through is_test.
            boolean isDebug = CommonConfigUtils.getAppDebugStatic() != 0;
            params = new HashMap<>();
            params.put("_pkg", AppContext.getAppVersion(context));
            // Null Build fields are sent as "UNKNOWN".
            params.put("_manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
            params.put("_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
            params.put("zone", AppContext.getDeviceName(context));
            params.put("", CommonConfigUtils.getAdzConfigAppId());
            params.put("_dev_model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
            params.put("_inst_time", date);
            params.put("", CommonConfigUtils.getInstallVersion(context));
            params.put("", AppContext.getChannelId());
            params.put("_os_version", Integer.valueOf(Build.VERSION.SDK_INT));
            params.put("", ChannelProvider.getInstance().getStoredChannelName());
            params.put("", ChannelProvider.getInstance().getAppChannel());
            params.put("_chnl_country", ChannelProvider.getInstance().getStoredChannel());
            params.put("", ChannelProvider.getInstance().getChannelIdCache());
            params.put("", ChannelProvider.getInstance().getChannelIdText());
            params.put("", pushToken);
            // The device id is filled only once PrivacyHelper reports privacy ready; until then
            // the key carries "".
            params.put("_dev_id", PrivacyHelper.isPrivacyReady() ? AppContext.getDeviceTag(false) : "");
            params.put("", appId);
            params.put("lang", LocaleUtils.getInstance().getLanguageTag(context));
            params.put("_app_version", appChannel);
            params.put("is_new", Boolean.valueOf(isNewUser()));
            params.put("_region", DevicesUtils.getSimCountryIso(context));
            params.put("client_callback", Boolean.valueOf(true));
            if (cacheCode != null) {
                params.put("cache_code", cacheCode);
            }
            if (isDebug) {
                params.put("is_test", Boolean.valueOf(true));
            }
            if (AppType.SDK.equals(AppContext.getAppTypeName())) {
                params.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(UnionIdUtils.getCompanyKey())) {
                params.put("_company_name", UnionIdUtils.getCompanyKey());
            }
            params.put("", 1.2d);
            // User properties are merged after the built-in keys, and uatt entries after them. On
            // a name clash uatt wins over user properties, which win over built-in values.
            Map<String, Object> userProps = StatisticHelper.getUserDefinedProperties();
            if (userProps == null) {
                OnlineConfigStore.logOnlineParams("注意，用户设置的用户属性获取不到");
            } else {
                OnlineConfigStore.logOnlineParams("用户设置的用户属性为 = " + userProps.toString());
                for (String key : userProps.keySet()) {
                    params.put(key, userProps.get(key));
                }
            }
            Map<String, Object> uattMap = OnlineConfigStore.parseJsonToMap(UattConfigFacade.getUattConfig());
            if (uattMap == null || uattMap.isEmpty()) {
                OnlineConfigStore.logOnlineParams("注意，uatt属性获取不到");
            } else {
                params.putAll(uattMap);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // A null map, from a failure before it was created, leaves the field null so the next call
        // attempts a full build again.
        this.params = params;
        return params;
    }

    private boolean isNewUser() {
        // Fewer than 2 days since first play counts as new: day counts 0 and 1 give true, 2 or
        // more give false.
        return LaunchTracker.getInstance().getDaysSinceFirstPlay(AppContext.getApplication()) < 2;
    }
}
