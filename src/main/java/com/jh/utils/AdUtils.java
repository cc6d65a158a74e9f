/*
 * Static helpers for the ad code: string encoding, channel and platform-id checks, cached online
 * parameters, float and consent preferences, resource lookup, device memory, network-class
 * mapping, install-source tagging and a new-user check. Several results are cached in static
 * fields on first use (channel, online parameters, launch days) and are then reused for the life
 * of the process. Several methods that need the application context return early with an empty,
 * zero or null result when it is absent.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import app.promo.InstallReferrerHelper;
import resource.ResourceHelper;
import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.UserApp;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LaunchTracker;

import java.net.URLEncoder;
import java.util.HashMap;

public class AdUtils {
    //在线参数缓存
    private static volatile HashMap<String, String> onlineParamsCache = new HashMap<>();
    private static String channel = "";
    private static volatile boolean isGetChannel = false;
    private static volatile int launcherDays = -1;

    /**
     * Reverses the input string and then decodes it with CryptoUtil, reading the bytes as UTF-8;
     * any exception yields null.
     */
    public static String getBase64Decode(String content) {
        String result = null;
        try {
            String reversed = VideoPromotionChecker.reverseString(content);
            result = new String(CryptoUtil.decodeBytes(reversed), "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Mirror of getBase64Decode: encodes the UTF-8 bytes first and reverses the encoded text
     * afterwards; any exception yields null.
     */
    public static String getBase64Encode(String content) {
        String result = null;
        try {
            String encoded = CryptoUtil.encodeBytes(content.getBytes("UTF-8"));
            result = VideoPromotionChecker.reverseString(encoded);
        } catch (Exception e) {
        }
        return result;
    }

    public static String getChannel() {
        // The flag is set even when the provider returns an empty channel, so that empty result is
        // kept and the provider is not asked again in later calls.
        if (!isGetChannel) {
            channel = ChannelProvider.getInstance().getChannel();
            isGetChannel = true;
        }
        return channel;
    }

    public static boolean isAmazonChannel(){
        return !TextUtils.isEmpty(getChannel()) && getChannel().contains("google_amazon");
    }
    /**
     * Returns true only when the channel check passes, the context is an Activity, a package name
     * is given, and some installed activity can handle a Play Store view intent carrying the
     * overlay flag and the caller's package name; the intent is only resolved, never started.
     */
    public static boolean canOnlineInstall(Context context, String pkgName) {

        boolean canOnlineInstall = false;

        if(isAmazonChannel()){
            return canOnlineInstall;
        }
        if(!(context instanceof Activity)){
            return canOnlineInstall;
        }
        if(TextUtils.isEmpty(pkgName)){
            return canOnlineInstall;
        }

        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setPackage("com.android.vending");
        goToMarket.putExtra("overlay", true);
        goToMarket.putExtra("callerId", VideoPromotionChecker.getAppPackageName(context));
        String pkgUrl = "https://play.google.com/d?id="+pkgName;
        goToMarket.setData(Uri.parse(pkgUrl));

        if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
            canOnlineInstall = true;
        }
        return canOnlineInstall;
    }

    /**
     * Ids above 10000 are divided by 100 with integer division, e.g. 52801 becomes 528 and 76012
     * becomes 760; 10000 and below are returned unchanged.
     */
    public static int getRealPlatId(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        return platId;
    }


    /**
     * All three id checks normalize through getRealPlatId first, so long and short forms match
     * alike, e.g. 10800 passes isAdmobBannerRealPlatId.
     */
    public static boolean isApiAdsPlatId(int platId) {
        platId = getRealPlatId(platId);

        return (platId == 528 || platId == 521);
    }

    public static boolean isMaxBannerRealPlatId(int platId) {
        platId = getRealPlatId(platId);
        return (platId == 760 || platId == 859);
    }

    public static boolean isAdmobBannerRealPlatId(int platId) {
        platId = getRealPlatId(platId);
        return (platId == 108);
    }

    /**
     * Case-insensitive substring test, e.g. "reward_video_2" matches; null or empty ids give
     * false.
     */
    public static boolean isVideoPromotionPosition(String posId) {
        if (TextUtils.isEmpty(posId)) {
            return false;
        } else {
            posId = posId.toUpperCase();
            return posId.contains("VIDEO");
        }
    }

    public static String getOnlineParamsFormLaunch(String key) {
        // Only the first lookup per key reaches CommonConfigUtils; later config updates for that
        // key are not seen in this process.
        if (onlineParamsCache.containsKey(key)) {
            return onlineParamsCache.get(key);
        } else {
            String onlineParams = CommonConfigUtils.getOnlineConfigParams(key);
            onlineParamsCache.put(key, onlineParams);
            return onlineParams;
        }
    }

    /**
     * Writes asynchronously via apply into the private preferences file that getSpFloat reads;
     * does nothing when no application is available.
     */
    public static void setSpFloat(String spName, float value) {
        if (AppContext.getApplication() == null) {
            return;
        }
        AppContext.getApplication().getSharedPreferences("AD_CONFIG_NEW_SP_FILE_NAME", Context.MODE_PRIVATE)
                .edit().putFloat(spName, value).apply();
    }

    public static float getSpFloat(String spName, float defaultValue) {
        if (AppContext.getApplication() == null) {
            // Without an application this returns 0, not defaultValue.
            return 0;
        }
        return AppContext.getApplication().getSharedPreferences("AD_CONFIG_NEW_SP_FILE_NAME", Context.MODE_PRIVATE)
                .getFloat(spName, defaultValue);
    }

    public static String getUmpResult(){
        String resultStr = "";
        // Reads the consent string stored under the IAB TCF purpose-consents key in default
        // preferences; a missing key or a read failure gives an empty string.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
        try {
            resultStr = prefs.getString("IABTCF_PurposeConsents", "");
        }catch (Exception e){

        }
        return resultStr;
    }

    public static Drawable getAdsCloseButton(){
        // Looks up the drawable named ic_ad_close through ResourceHelper; returns null when there
        // is no application or the lookup or load throws.
        Drawable closeBtn = null;
        Context context = AppContext.getApplication();
        if(context == null){
            return null;
        }
        try {
            Resources bannerCloseRes = context.getResources();
            int icCloseId = ResourceHelper.getResId( "drawable", "ic_ad_close");
            closeBtn = ResourcesCompat.getDrawable(bannerCloseRes, icCloseId, null);
        } catch (Exception e) {

        }
        return  closeBtn;
    }

    /**
     * URL-encode the given string
     *
     * @return UTF-8 encoded string
     */
    public static String toURLEncoded(String paramString) {
        // Null and empty input return an empty string, as does any encoding failure.
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            // Re-reads the bytes of the default charset as UTF-8 before form-encoding, e.g. "a
            // b&c" becomes "a+b%26c".
            String str = new String(paramString.getBytes(), "UTF-8");

            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
        }

        return "";
    }

    public static long getDevMemory(){
        // Converts bytes to mebibytes with truncation, e.g. 3,221,225,472 bytes gives 3072.
        long l = 1024L*1024L;
        long mb = DevicesUtils.getTotalMemory(UserApp.curApp()) / l;
        return mb;
    }

    private static void log(String msg){
    }

    public static int getConnectionType()
    {
        // Result codes: 1 for Wi-Fi; 2 for GPRS, EDGE and non-roaming CDMA; 3 for HSDPA, UMTS and
        // non-roaming EVDO_0; 4 for non-roaming LTE; 5 for NR; 0 for no network, roaming on those
        // three types, any other mobile subtype and any other network type, because connectType is
        // still 0 in the mobile branch.
        ConnectivityManager localConnectivityManager = (ConnectivityManager)AppContext.getApplication().getSystemService("connectivity");
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        if (localNetworkInfo == null) {
            return 0;
        }
        int connectType = 0;
        switch (localNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                connectType = 1;
                break;
            case ConnectivityManager.TYPE_MOBILE:

                int networkType = localNetworkInfo.getSubtype();
                TelephonyManager localTelephonyManager = (TelephonyManager)AppContext.getApplication().getSystemService("phone");
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        if (localTelephonyManager.isNetworkRoaming()) {
                            return connectType;
                        }
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        if (localTelephonyManager.isNetworkRoaming()) {
                            return connectType;
                        }
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        if (localTelephonyManager.isNetworkRoaming()) {
                            return connectType;
                        }
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 5;
                }
                return connectType;
        }
        return connectType;
    }

    /**
     * 添加 api 广告来源信息
     */
    public static void putApiSourceMessage(HashMap<String, Object> map) {
        // Adds nothing when there is no application or no utm source; otherwise stores the raw
        // source and a campaign type.
        if (AppContext.getApplication() == null) {
            return;
        }
        String apiSource = InstallReferrerHelper.getInstance().getUtmSource();
        if (TextUtils.isEmpty(apiSource)) {
            return;
        }
        map.put("apiUtmSource",apiSource);

        String adp_c = "api_ad_campaign";
        String[] split = apiSource.split("\\|");
        // Four or more pipe-separated fields select the second type, e.g. "a|b|c|d"; split drops
        // trailing empty fields, so "a|b|c|" counts 3 and stays api_ad_campaign.
        if (split.length >= 4) {
            adp_c = "advanta_ad_campaign";
        }
        map.put("utmSourceType", adp_c);
    }

    /**
     * 判断是否是新用户
     * @return true 启动天数为 1；false 不是新用户
     */
    public static boolean isNewUser(){
        // Launch days are fetched once and cached, but a tracker result of -1 is fetched again on
        // each call. Only exactly 1 counts as new, so 0 and 2 both give false.
        if(launcherDays == -1){
            launcherDays = LaunchTracker.getInstance().getDaysSinceFirstPlay(UserApp.curApp());
        }
        return launcherDays == 1;
    }
}
