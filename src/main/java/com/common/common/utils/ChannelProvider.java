/*
 * Works out the app's promotion channel, channel ids, channel group and region, reading them from
 * manifest meta-data, ConfigReader and SharedPreferences and caching each value in a single
 * process-wide instance. init(Context) must run first, because the preference reads and writes use
 * the stored context and debug builds can pick a channel or region there by probing for marker
 * files. getWeightedChannel makes a one-time pick from the configured "name" or "name:weight" list
 * and saveChannel persists the name, its id and an ad id, so later calls and launches reuse that
 * pick. The id accessors read those persisted values back, and initChannelIds derives a cached
 * local id from them.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.AppConfig;
import com.common.common.AppContext;
import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import util.AppInfoUtils;

/**
 *  推广渠道工具类
 * 获取推广渠道、全局推广渠道只获取一次
 */

public class ChannelProvider {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private volatile static ChannelProvider instance = null;
    private Context context;
    private @Nullable
    String channelConfig = "";
    /**
     * Lazily filled caches for manifest meta-data; the getters re-read the manifest while a cache
     * is still empty.
     */
    private String channelMetaValue = "";
    private String publishLocal = "";
    private String umengChannel = "";
    private static final String cryptoKeyA = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
    private static final String cryptoKeyB = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
    private static final String cryptoKeyC = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
    private static final String cryptoKeyD = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
    /**
     * Not final: the constructor replaces these preference and meta-data keys when the app type is
     * SDK, and being static the change holds for every later lookup.
     */
    private static String channelGroupKey = "CHANNEL_GROUP";
    private static String umengChannelKey = "UMENG_CHANNEL";
    private static String channelMetaKey = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
    private static String umengChannelIdKey = "UMENG_CHANNEL_ID";
    private static String umengChannelAdIdKey = "UMENG_CHANNEL_AD_ID";
    private String storedChannelGroup;
    private String cachedChannelGroup;
    private String localRegion;
    private String cachedChannelGroupName;
    private String channelCache;
    private String storedChannel;
    /**
     * Index of the channel chosen from a debug marker file; -1 means none was found, and
     * getChannelId then falls back to the persisted id.
     */
    private int channelIndex = -1;
    private String channelIdCache;
    private String storedChannelName;
    private String channelIdText;
    private static final Pattern emptyPattern = Pattern.compile("");

    private void initChannelIds() {
        // A -1 install id means no ad id is stored yet, so getWeightedChannel is run to pick and
        // persist a channel before both ids are read again.
        int channelId = ChannelProvider.getInstance().getChannelId();
        int adChannelId = ChannelProvider.getInstance().getInstallChannelId();
        if (adChannelId == -1) {
            ChannelProvider.getInstance().getWeightedChannel();
            channelId = ChannelProvider.getInstance().getChannelId();
            adChannelId = ChannelProvider.getInstance().getInstallChannelId();
        }
        int localChannelId = 0;
        // Derives the local id: a real channel id (not 0 or -1) is used as is, an ad id of 1 maps
        // to 9, and anything else gives 0; for example channel 0 with ad id 1 gives 9.
        if (channelId != 0 && channelId != -1) {
            localChannelId = channelId;
        } else if (adChannelId == 1) {
            localChannelId = 9;
        }
        // Fills both in-memory caches so getChannelIdCache and getChannelIdText stop calling this
        // method.
        channelIdCache = localChannelId + "";
        channelIdText = channelId + "";
        SharedPreferencesUtil.getInstance().setInt(AppContext.getApplication(), "", localChannelId);
        SharedPreferencesUtil.getInstance().setInt(AppContext.getApplication(), "", channelId);
    }

    private String adjustForAdsTest(String case1) {
        // With the ads A/B test on, a trailing "1" becomes "9" and any other name gets "9"
        // appended, so "store1" becomes "store9" and "store" becomes "store9".
        if (CommonConfigUtils.isAdsABTest()) {
            if (case1.endsWith("1")) {
                String suffix = case1.substring(0, case1.length() - 1);
                case1 = suffix + "9";
            } else {
                case1 = case1 + "9";
            }
        }
        return case1;
    }

    /**
     * 调试模式下，根据测试目录中存在的文件选择渠道和地区
     */
    private void initChannelFromFiles(Context context) {
        // Only debug builds look for marker files; in other builds storedChannel, channelIndex and
        // localRegion stay unset.
        if (!AppLog.isDebugEnabled()) return;

        String chars = getChannelConfig();
        String baseName = AppLog.testModelDir;

        // With no test directory configured, the marker path defaults to
        // APP_TOOLS/<appKey>_CommonTestModel under external storage.
        if (TextUtils.isEmpty(baseName)) {
            String key = VideoPromotionChecker.getAppKey(AppConfig.appType.name, context);
            baseName = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + key + "_" + "CommonTestModel";
        }

        // Only a multi-channel config is probed; the first channel whose "<base>_<name>" file
        // exists wins, and its position becomes the channel id that overrides the stored one.
        if (!TextUtils.isEmpty(chars) && chars.contains("|")) {
            String[] valueSplit = chars.split("\\|");
            for (int channel = 0; channel < valueSplit.length; channel++) {
                String[] channelSplit = valueSplit[channel].split(":");

                String case1 = channelSplit[0];
                File file = new File(baseName + "_" + case1);
                if (file.exists()) {
                    storedChannel = case1;
                    channelIndex = channel;
                    break;
                }
            }
        }

        String publishLocalChars = getPublishLocal();
        // Each PUBLISH_LOCAL entry is read as "code:region" and the region part is probed as
        // "<base>_<region>"; the first existing file fixes localRegion.
        if (!TextUtils.isEmpty(publishLocalChars) && publishLocalChars.contains(",")) {

            String[] publishLocalSplit = publishLocalChars.split(",");
            for (int i = 0; i < publishLocalSplit.length; i++) {
                String case1 = publishLocalSplit[i].split(":")[1];
                Log.e("COM-ChannelProvider", "init: " + case1);

                File file = new File(baseName + "_" + case1);
                if (file.exists()) {
                    localRegion = case1;
                    break;
                }
            }
        }
    }

    /**
     * 获取应用渠道，读取后使用SharedPreferencesUtil存储
     *
     * @return 渠道
     */
    public String getAppChannel() {
        // A channel persisted by an earlier run wins; otherwise the manifest value is read once
        // and persisted so later calls skip the manifest.
        String channel = SharedPreferencesUtil.getInstance().getString(context, channelMetaKey, "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            String channel2 = ChannelProvider.getInstance().getChannelMeta();
            AppLog.logInfo("COM-ChannelProvider", "getAppChannel2---channel2:" + channel2);
            if (!TextUtils.isEmpty(channel2)) {
                SharedPreferencesUtil.getInstance().setString(context, channelMetaKey, channel2);
                return channel2;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        AppLog.logInfo("COM-ChannelProvider", StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}));
        return "";
    }

    /**
     * 获取渠道ID
     *
     * @return 渠道ID
     */
    public int getChannelId() {
        // A debug-file choice from init takes priority over any persisted id.
        if (channelIndex != -1) {
            return channelIndex;
        }
        int channelId = -1;
        try {
            // If the int read throws, the same key is read as a string and parsed, with -1 as the
            // result when both reads fail or nothing is stored.
            channelId = SharedPreferencesUtil.getInstance().getInt(context, umengChannelIdKey, -1);
        } catch (Exception e) {
            AppLog.logError("获取渠道ID出错:" + e.getMessage());
            try {
                String channelIdStr = SharedPreferencesUtil.getInstance().getString(context, umengChannelIdKey, "-1");
                channelId = CommonUtils.parseIntOrDefault(channelIdStr, -1);
            } catch (Exception e1) {
                AppLog.logError("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return channelId;
    }

    /**
     * 判断渠道是否商店上架
     *
     * @return 是否上架商店
     */
    public boolean isStoreChannel() {
        String channel = ChannelProvider.getInstance().getUmengChannel();
        // Compares the default channel from getUmengChannel with the Google, Samsung and Amazon
        // constants.
        return Channel.GOOGLE.equals(channel) || Channel.SAMSUNG.equals(channel) || Channel.AMAZON.equals(channel);
    }

    public String getChannelConfig() {
        // Read from the UMENG_CHANNEL meta-data key (or its SDK replacement); the manifest is
        // re-read on each call while the result stays empty.
        if (TextUtils.isEmpty(channelConfig)) {
            try {
                ApplicationInfo appInfo = AppInfoUtils.getApplicationInfo(AppContext.getApplication());
                String channelConfigKey = CommonUtils.getMetaData(appInfo.metaData.get(umengChannelKey));
                channelConfig = channelConfigKey;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelConfig;
    }

    /**
     * 外部设置渠道ID
     *
     * @param channelId 渠道ID
     */
    public void setChannelId(int channelId) {
        // Writes nothing before init has set the context; channelIndex is not changed, so a
        // debug-file choice still wins in getChannelId.
        if (this.context != null) {
            SharedPreferencesUtil.getInstance().setInt(this.context, umengChannelIdKey,
                    channelId);
            AppLog.logDebug("外部设置渠道ID为:" + channelId);
        }
    }

    /**
     * 判断渠道是否是多渠道
     *
     * @return 是否是多渠道
     */
    public boolean isMultiChannel() {
        String channelConfig = getChannelConfig();
        if (channelConfig != null) {
            // A config counts as multi-channel only when it holds a "|" separator.
            return channelConfig.contains("|");
        }
        return false;
    }

    /**
     * 获取渠道（按配置比例随机选取并缓存）
     *
     * @return 渠道
     */
    public String getWeightedChannel() {
        // Lookup order: debug-file choice, in-memory cache, persisted channel, and only then a new
        // random pick, so the pick happens once per install.
        if (!TextUtils.isEmpty(storedChannel)) {
            return storedChannel;
        }
        if (channelCache != null) {
            return channelCache;
        }
        channelCache = SharedPreferencesUtil.getInstance().getString(context, umengChannelKey, "");
        if (!TextUtils.isEmpty(channelCache)) {
            return channelCache;
        }
        try {

            String value = getChannelConfig();

            if (TextUtils.isEmpty(value)) {
                AppLog.logWarn("COM-ChannelProvider", "");
                channelCache = "";
                return "";
            }

            // Without weights every channel has the same chance; only the first channel gets a
            // coin flip between ad id 0 (name kept) and ad id 1 (name passed through
            // adjustForAdsTest), while the others save ad id -1.
            if (value.contains("|") && !value.contains(":")) {
                AppLog.logInfo("COM-ChannelProvider", "多渠道。没有比例" + value);
                String[] split = value.split("\\|");
                int index = VideoPromotionChecker.randomInt(0, split.length - 1);
                String case1 = split[index];
                if (index == 0) {
                    int i = VideoPromotionChecker.randomInt(0, 1);
                    if (i == 0) {
                        return saveChannel(case1, index, i);
                    } else {
                        return saveChannel(adjustForAdsTest(case1), index, i);
                    }
                } else {
                    return saveChannel(case1, index, -1);
                }
            }

            // Weighted form "a:1|b:3": each entry's position becomes its id and the weights are
            // summed; a weight that is not a number throws and ends in the catch below.
            if (value.contains("|") && value.contains(":")) {
                AppLog.logInfo("COM-ChannelProvider", "多渠道。有比例：" + value);

                ArrayList<WeightedChannel> channelList = new ArrayList<>();
                int lastid = 0;
                int total = 0;

                String[] valueSplit = value.split("\\|");
                for (String channel : valueSplit) {
                    String case1 = channel.split(":")[0];
                    String str_1 = channel.split(":")[1];
                    int i = Integer.parseInt(str_1);
                    total = total + i;
                    channelList.add(new WeightedChannel(lastid, i, case1));
                    lastid++;
                }

                // A total of zero would make every interval 0/0, so it is rejected here and
                // reported by the catch.
                if (total == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }
                double rand = Math.random();
                AppLog.logInfo("COM-ChannelProvider", "渠道随机数：" + rand);
                int end = 0;
                // Each channel covers [end before, end after] divided by the total; for "a:1|b:3"
                // a covers 0..0.25 and b 0.25..1.0, so rand 0.3 saves "b" with id 1 and ad id -1,
                // and a zero-weight first entry is skipped by the end > 0 check.
                for (int i = 0; i < channelList.size(); i++) {
                    WeightedChannel weightedChannel = channelList.get(i);
                    weightedChannel.setStart(end / (total * 1.0));
                    end += weightedChannel.getWeight();
                    weightedChannel.setEnd(end / (total * 1.0));
                    if (end > 0 && rand >= weightedChannel.getStart() && rand <= weightedChannel.getEnd()) {
                        AppLog.logInfo("COM-ChannelProvider", "渠道随机数匹配到的区间：" + weightedChannel.getStart() + "" + weightedChannel.getEnd());
                        int id = weightedChannel.getId();
                        AppLog.logInfo("COM-ChannelProvider", id + "");
                        String case1 = weightedChannel.getName();
                        AppLog.logInfo("COM-ChannelProvider", "渠道随机数匹配到的渠道：" + case1);
                        if (id == 0) {
                            int i1 = VideoPromotionChecker.randomInt(0, 1);
                            if (i1 == 0) {
                                return saveChannel(case1, id, i1);
                            } else {
                                return saveChannel(adjustForAdsTest(case1), id, i1);
                            }
                        } else {
                            return saveChannel(case1, id, -1);
                        }
                    }
                }
            } else {
                // With one channel (no "|"), the id is saved as -1 and only the coin flip for the
                // ad id and A/B suffix applies.
                AppLog.logInfo("COM-ChannelProvider", "只有单一渠道：" + value);
                int channel = VideoPromotionChecker.randomInt(0, 1);
                if (channel == 0) {
                    return saveChannel(value, -1, channel);
                } else {
                    return saveChannel(adjustForAdsTest(value), -1, channel);
                }
            }
        } catch (Exception e) {
            AppLog.logInfo("COM-ChannelProvider", "渠道读取异常：" + e.getMessage());
            ErrorReporter.getInstance().report(context, "渠道读取异常:" + e.getMessage(), true);
        }
        // Caching the empty result makes later calls in this process return it from the in-memory
        // check without trying again.
        channelCache = "";
        return channelCache;
    }

    /**
     * One entry of the weighted config: its position as id, its weight, and the [start, end] slice
     * of the 0..1 range worked out in getWeightedChannel.
     */
    static class WeightedChannel {
        private int weight;
        private double start;
        private double end;
        private int id;
        private String name;

        public WeightedChannel(int lastid, int i, String case1) {
            this.id = lastid;
            this.weight = i;
            this.name = case1;
        }

        public double getStart() {
            return start;
        }

        public double getEnd() {
            return end;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setEnd(double v) {
            this.end = v;
        }

        public int getWeight() {
            return weight;
        }

        public void setStart(double v) {
            this.start = v;
        }
    }

    /**
     * 获取渠道组
     *
     * @return 渠道组
     */
    public String getGroupChannel() {
        // Unlike getChannelConfig, an empty or failed read is cached as empty, so the
        // CHANNEL_GROUP meta-data is read at most once.
        if (cachedChannelGroupName != null) {
            return cachedChannelGroupName;
        }
        try {
            ApplicationInfo appInfo = AppInfoUtils.getApplicationInfo(AppContext.getApplication());
            String channel = CommonUtils.getMetaData(appInfo.metaData.get(channelGroupKey));
            cachedChannelGroupName = channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedChannelGroupName == null) {
            cachedChannelGroupName = "";
        }
        return cachedChannelGroupName;
    }

    /**
     * 获取第一个渠道的名字
     *
     * @return 第一个渠道名（不含比例）
     */
    public String getFirstChannelName() {
        String channelName = "";
        try {
            // Keeps only the name of the first entry, so "a:1|b:3" gives "a"; unlike
            // getUmengChannel, no region suffix is added and nothing is cached.
            String channelConfig = getInstance().getChannelConfig();
            if (channelConfig == null || channelConfig.isEmpty()) {
                AppLog.logDebug("渠道标识为空");
                return channelName;
            }
            channelName = channelConfig.split("\\|")[0];
            if (channelName.contains(":")) {
                channelName = channelName.substring(0, channelName.indexOf(":"));
            }
            AppLog.logDebug(channelName + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 默认的渠道标识
     *
     * @return 渠道标识
     */
    public String getChannelMeta() {
        if (!TextUtils.isEmpty(channelMetaValue)) {
            return channelMetaValue;
        }
        try {
            ApplicationInfo appInfo = AppInfoUtils.getApplicationInfo(AppContext.getApplication());
            String channelMetaKeyValue = CommonUtils.getMetaData(appInfo.metaData.get(channelMetaKey));
            channelMetaValue = channelMetaKeyValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelMetaValue;
    }

    /**
     * 获取应用区域，按运营商国家码匹配PublishLocal配置
     *
     * @return 区域
     */
    public String getLocalRegion() {
        // Order: debug-file region, then the region persisted under "APPLocal", then a fresh match
        // against the SIM country.
        if (!TextUtils.isEmpty(localRegion)) {
            return localRegion;
        }
        String local = SharedPreferencesUtil.getInstance().getString(context, "APPLocal", "");
        if (!TextUtils.isEmpty(local)) {
            AppLog.logInfo("COM-ChannelProvider", "" + local);
            return local;
        }
        String networkCountryIso = DevicesUtils.getSimCountryIso(context);
        String language = LocaleUtils.getInstance().getLanguageTag(context);
        String timeZone = DevicesUtils.getTimeZoneName(context);
        String publish_local = "";
        // Uses the PublishLocal value from ConfigReader, not the manifest PUBLISH_LOCAL read by
        // getPublishLocal, and ignores it unless it holds a colon.
        String local_1 = ConfigReader.getString("PublishLocal", "");
        if (local_1 != null && local_1.length() != 0 && local_1.contains(":")) {
            publish_local = local_1;
        }
        // Language and time zone are only logged; the match uses the SIM country code alone.
        AppLog.logInfo("COM-ChannelProvider", "" + language + "" + timeZone + "" + networkCountryIso + "" + publish_local);
        String[] locals = publish_local.split(",");
        if (locals != null && locals.length > 0) {
            // Each "code:region" pair whose code ends the SIM country code sets the region, and
            // the loop does not stop, so the last match wins; with "us:US,gb:UK" and country "gb"
            // the result is "UK".
            for (String s : locals) {
                String[] split = s.split(":");
                if (split.length == 2) {
                    if (networkCountryIso.endsWith(split[0])) {
                        local = split[1];
                    }
                }
            }
        }
        AppLog.logInfo("COM-ChannelProvider", "首次获取地区:" + local);
        // The result is persisted even when nothing matched, but the isEmpty check above means an
        // empty value is worked out again on the next call.
        SharedPreferencesUtil.getInstance().setString(context, "APPLocal", local);
        return local;
    }

    /**
     * 保存渠道
     *
     * @param case1    渠道名
     * @param index    渠道ID
     * @param channel1 广告渠道ID
     * @return 保存后的渠道名
     */
    public String saveChannel(String case1, int index, int channel1) {
        boolean b = ConfigReader.getBoolean("channelEndWithLocal", false);
        // Names containing "google", or all names when channelEndWithLocal is set, get "-<region>"
        // appended, so "google" in region "US" is saved as "google-US".
        if (case1.contains("google") || b) {
            case1 = case1 + "-" + ChannelProvider.getInstance().getLocalRegion();
        }
        SharedPreferencesUtil.getInstance().setString(context, umengChannelKey,
                case1);
        SharedPreferencesUtil.getInstance().setInt(context, umengChannelIdKey,
                index);
        SharedPreferencesUtil.getInstance().setInt(context, umengChannelAdIdKey,
                channel1);
        AppLog.logInfo("COM-ChannelProvider", "渠道" + "," + "channel=" + case1 + ", " + "channel id = " + index + "" + channel1);
        // Filling the cache here makes getWeightedChannel return this name for the rest of the
        // process without reading preferences again.
        channelCache = case1;
        return case1;
    }

    /**
     * 获取保存的渠道组标识
     */
    public String getStoredChannelGroup() {
        // Preferences are checked first; on a miss the manifest channel group is persisted so it
        // stays the same across launches.
        if (storedChannelGroup == null) {
            String group = SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(), "", null);
            if (group == null) {
                group = ChannelProvider.getInstance().getGroupChannel();
                SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), "", group);
            }
            storedChannelGroup = group;
        }
        return storedChannelGroup;
    }

    /**
     * 获取安装包渠道ID
     *
     * @return 渠道ID
     */
    public int getInstallChannelId() {
        // Ad ids apply only to install builds; every other build gets -1, which makes
        // initChannelIds run a weighted pick.
        if (!CommonConfigUtils.isInstallVersion(context)) {
            return -1;
        }
        int channelId = -1;
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, umengChannelAdIdKey, -1);
        } catch (Exception e) {
            AppLog.logError("获取渠道ID出错:" + e.getMessage());
            try {
                String channelIdStr = SharedPreferencesUtil.getInstance().getString(context, umengChannelAdIdKey, "-1");
                channelId = CommonUtils.parseIntOrDefault(channelIdStr, -1);
            } catch (Exception e1) {
                AppLog.logError("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return channelId;
    }

    /**
     * 获取发布地区配置
     *
     * @return 发布地区配置
     */
    public String getPublishLocal() {
        if (!TextUtils.isEmpty(publishLocal)) {
            return publishLocal;
        }
        try {
            ApplicationInfo appInfo = AppInfoUtils.getApplicationInfo(AppContext.getApplication());
            // Read from the PUBLISH_LOCAL meta-data, expected as comma-separated "code:region"
            // pairs by initChannelFromFiles; retried while empty.
            String publishLocalKey = CommonUtils.getMetaData(appInfo.metaData.get("PUBLISH_LOCAL"));
            publishLocal = publishLocalKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publishLocal;
    }

    /**
     * 获取保存的地区
     */
    public String getStoredChannel() {
        // Stores the local region, despite the field name; on a miss getLocalRegion is asked once
        // and its answer persisted.
        if (cachedChannelGroup == null) {
            String channel = SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(), "", null);
            if (channel == null) {
                channel = ChannelProvider.getInstance().getLocalRegion();
                SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), "", channel);
            }
            cachedChannelGroup = channel;
        }
        return cachedChannelGroup;
    }

    public String getChannelIdText() {
        if (channelIdText == null) {
            // -9999 marks that no value is stored, which makes initChannelIds work out and persist
            // both id caches.
            int channel = SharedPreferencesUtil.getInstance().getInt(AppContext.getApplication(), "", -9999);
            if (-9999 == channel) {
                initChannelIds();
            } else {
                channelIdText = channel + "";
            }
        }
        return channelIdText;
    }

    /** The app's sales channel (the weighted pick). */
    public String getAppId() {
        // Same value as getChannel: the weighted channel picked once and persisted.
        return getWeightedChannel();
    }

    public String getChannel() {
        return getWeightedChannel();
    }

    public static ChannelProvider getInstance() {
        // Double-checked locking: the synchronized block only runs while no instance exists, and
        // the second check stops two threads each creating one.
        if (instance == null) {
            synchronized (ChannelProvider.class) {
                if (instance == null) {
                    instance = new ChannelProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the preference-based getters, since they read and write through this
     * context.
     */
    public void init(Context context) {
        this.context = context;
        initChannelFromFiles(context);
    }

    private ChannelProvider() {

        // For SDK builds the preference and meta-data keys are swapped for alternates, keeping its
        // stored values apart from those under the default keys.
        if (AppType.SDK.equals(AppContext.getAppTypeName())) {
            umengChannelKey = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
            channelMetaKey = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
            umengChannelIdKey = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
            umengChannelAdIdKey = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * 获取因渠道比例配置的缓存值
     *
     * @return 渠道ID
     */
    public String getChannelIdCache() {
        // Same -9999 sentinel as getChannelIdText; either call fills both caches through
        // initChannelIds.
        if (channelIdCache == null) {
            int channel = SharedPreferencesUtil.getInstance().getInt(AppContext.getApplication(), "", -9999);
            if (-9999 == channel) {
                initChannelIds();
            } else {
                channelIdCache = channel + "";
            }
        }
        return channelIdCache;

    }

    /**
     * 默认的渠道标识 默认返回是 channel配置第一个标识
     *
     * @return 渠道标识
     */
    public String getUmengChannel() {
        if (!TextUtils.isEmpty(umengChannel)) {
            return umengChannel;
        }
        try {
            String channelConfig = getChannelConfig();
            if (channelConfig == null || channelConfig.isEmpty()) {
                AppLog.logInfo("COM-ChannelProvider", "友盟渠道为空");
                return umengChannel;
            }
            // Takes the first configured channel and strips its ":weight", applying the same
            // google or channelEndWithLocal region suffix as saveChannel, and caches the result.
            String channel = channelConfig.split("\\|")[0]; // first channel default
            int i = channel.indexOf(":");
            if (i >= 0) {
                channel = channel.substring(0, i);
            }
            boolean b = ConfigReader.getBoolean("channelEndWithLocal", false);
            if (channel.contains("google") || b) {
                channel = channel + "-" + ChannelProvider.getInstance().getLocalRegion();
            }
            umengChannel = channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return umengChannel;
    }

    /**
     * 获取因渠道比例配置的缓存值
     *
     * @return name
     */
    public String getStoredChannelName() {
        if (storedChannelName == null) {
            // On a miss the first configured channel name, without weight or suffix, is persisted
            // and then served from memory.
            String channel = SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(), "", null);
            if (channel == null) {
                channel = ChannelProvider.getInstance().getFirstChannelName();
                SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), "", channel);
            }
            storedChannelName = channel;
        }
        return storedChannelName;
    }

}
