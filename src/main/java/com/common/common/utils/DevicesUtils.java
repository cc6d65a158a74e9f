/*
 * Gathers device and system facts for the app: Build fields, memory, CPU count and ABIs, SIM and
 * carrier values, locale and country codes, audio levels, and root and emulator checks. It also
 * creates a persistent device id. Many getters cache their first answer in static fields. Some
 * caches (imsi, imi, simOperator, hardwareInfo) are filled again while empty, while others
 * (cachedAndroidId, macAddress) are filled once even with an empty value. Identity and SIM values
 * come from DeviceInfoProviders.provider. getOrCreateDeviceId builds an id from the android id,
 * the IMEI or a random UUID, keeps it in AppContext.cachedAppTag and stores it through
 * SharedPreferencesUtil. The online country code is delivered through a CountryCodeCallback.
 */
package com.common.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.common.common.AppContext;
import com.common.common.Channel;
import com.common.common.CommonConfigUtils;
import com.common.common.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import helper.DeviceInfoProviders;

public class DevicesUtils {
    /**
     * Decoded once when the class loads and used as the SharedPreferences key that
     * getOrCreateDeviceId reads and writes, so changing it makes existing installs create a new
     * id.
     */
    private static final String prefKeyDeviceId = StringDecoder.CryptoUtil.decrypt(new byte[]{-37, -35, -53, -64, -37, -38, -55, -42, -36, -38, -42, -37}, new byte[]{-97});

    /**
     * Lazy caches for provider values; their getters check with isEmpty, so an empty answer is
     * requested again on the next call.
     */
    private static String simOperator;
    private static String imi;
    private static String imsi;
    private static String hardwareInfo;
    /**
     * Zero means not yet read; getTotalMemory fills it on its first call.
     */
    private static long cachedTotalMemory = 0;
    private static String carrierName;
    /**
     * Null means not yet read; unlike the string caches above, an empty id is kept and the
     * provider is not asked again.
     */
    private static String cachedAndroidId;
    /**
     * Zero means not yet computed; getCpuCount never stores zero because it falls back to 1.
     */
    private static int cachedCpuCount = 0;
    private static String channel = "";

    // 本地缓存
    private static String cachedLocaleTag = ""; // 语言标签
    /**
     * Null until the first getMacAddress call and at least empty afterwards, so the lookup runs
     * once per process.
     */
    private static String macAddress; // MAC 地址


    /**
     * Runs the checks in order and stops at the first hit, reporting a numbered reason through
     * CommonConfigUtils.reportError: empty android id (1), emulator-style Build values (2), a
     * connected debugger while debug logging is off (3), and an OS name equal to "Android"
     * ignoring case (5). Any exception thrown by the checks also counts as an emulator and returns
     * true.
     */
    public static boolean isEmulator(Context context) {
        try {
            // A failing android id lookup is swallowed here so it reaches check 1 as an empty id
            // instead of the outer catch.
            String androidId = "";
            try{
                androidId = DeviceInfoProviders.provider.getAndroidId();
            }catch (Exception e){

            }

            String osName = DeviceInfoProviders.provider.getOsName();
            if (TextUtils.isEmpty(androidId)){
                CommonConfigUtils.reportError(context, "测试到模拟器了,原因:1");
                return true;
            }
            String product = Build.PRODUCT;
            boolean result = false;
            // Matches SDK image values such as PRODUCT "sdk", BOARD "generic" or a MODEL
            // containing "Android SDK built for x86"; the report lists every compared Build field.
            if (("google_sdk".equals(product) || "sdk".equals(product) || "generic".equals(Build.BOARD)|| "goldfish".equals(Build.HARDWARE) || "generic".equals(Build.VERSION.CODENAME)) ||
                    ("sdk".equals(Build.MODEL) || Build.MODEL.contains("Android SDK built for x86"))) {
                result = true;
                CommonConfigUtils.reportError(context, String.format(Locale.ENGLISH,"测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s", product, Build.BOARD, Build.BRAND, Build.DEVICE, Build.MODEL, Build.HARDWARE,Build.VERSION.CODENAME));
                return result;
            }
            // A debugger counts only when AppContext.isDebugLogging() is false, so a debug-logging
            // build under a debugger is not flagged.
            if (Debug.isDebuggerConnected() && !AppContext.isDebugLogging()) {
                result = true;
            }
            if (result) {
                CommonConfigUtils.reportError(context, "测试到模拟器了,原因:3");
                return result;
            }
            result = "Android".equalsIgnoreCase(osName);
            if (result) {
                CommonConfigUtils.reportError(context, "测试到模拟器了,原因:5");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns AudioManager's ringer mode, or -1 when the service is missing or the call throws.
     */
    public static int getRingerMode() {
        int result = -1;
        try {
            AudioManager audioManager = (AudioManager) AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return audioManager.getRingerMode();
            }
        } catch (Exception e) {
            DeviceLog.logDebug("getRingerMode exception:" + e.getMessage());
        }

        return result;
    }

    /**
     * Reads free memory in bytes on each call; unlike getTotalMemory, nothing is cached.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Calls back at once with the stored code when one exists, otherwise fetches it online, so the
     * callback may run either synchronously or later.
     */
    public static void getOnlineOsCountryCode(CountryCodeCallback callback) {
        DeviceLog.logInfo("COM-DevicesUtils", "getOnlineOsCountryCode");
        String isoCountryCode = SharedPreferencesUtil.getInstance().getString(AppContext.getCurrentActivity(), "online_iso_country_code", "");
        if (isoCountryCode.equals("")) {
            fetchOnlineCountryCode(callback);
        } else {
            callback.onResult(isoCountryCode);
        }
    }

    public static String getHardwareInfo() {
        if (TextUtils.isEmpty(hardwareInfo)) {
            hardwareInfo = DeviceInfoProviders.appInstallChecker.getHardwareInfo();
        }
        return hardwareInfo;
    }


    /**
     * Tries three sources in order and stops at the first non-zero count: the range in
     * cpu/possible, then cpu/present, then counting cpuN directories. An exception skips the
     * remaining sources, and a zero count becomes 1; the result is cached for the process.
     */
    public static int getCpuCount() {
        if (cachedCpuCount != 0) {
            return cachedCpuCount;
        }

        int cores = 0;
        try {
            cores = readCpuCountFromFile("/sys/devices/system/cpu/possible");
            if (cores == 0) {
                cores = readCpuCountFromFile("/sys/devices/system/cpu/present");
            }
            if (cores == 0) {
                cores = countCpuDirs("/sys/devices/system/cpu/");
            }
        } catch (Exception e) {
            cores = 0;
        }

        if (cores == 0) {
            cores = 1;//默认为1
        }
        cachedCpuCount = cores;

        DeviceLog.logInfo("COM-DevicesUtils", "设备 cpu num " + cachedCpuCount);
        return cachedCpuCount;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        DevicesUtils.channel = channel;
    }

    /**
     * Joins SDK_INT and RELEASE with a comma, e.g. "33,13".
     */
    public static String getOsVersionInfo() {
        return Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    /**
     * Builds a single comma-separated KEY:value line of Build fields plus a carrier label,
     * language tag and tablet flag. SP is set only for three MCC+MNC prefix groups of the IMSI and
     * is empty when the IMSI is missing or matches none of them.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceDetails() {
        String imsi = getImsi();
        String carrierName = "";
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrierName = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                carrierName = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                carrierName = "China Telecom";
            }
        }
        String abis = getCpuAbis();
        return String.format(Locale.ENGLISH, "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b",
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD,
                Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                abis,
                Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                carrierName,
                LocaleUtils.getInstance().getLanguageTag(AppContext.getApplication()),
                isTablet(AppContext.getApplication()));
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getDefaultValue() {
        return "";
    }


    private static String appId = "";
    private static String appKey = "";
    private static String appSecret = "";

    public static void setAppInfo(String appId, String appKey, String appSecret) {
        com.common.common.utils.DevicesUtils.appId = appId;
        com.common.common.utils.DevicesUtils.appKey = appKey;
        com.common.common.utils.DevicesUtils.appSecret = appSecret;
    }

    /**
     * context is not used; the value comes uncached from the provider on every call.
     */
    public static String getSimCountryIso(Context context) {
        return DeviceInfoProviders.provider.getSimCountry();
    }

    /**
     * context is not used; only the cached tag is reset to empty.
     */
    public static void clearCachedLocaleTag(Context context) {
        cachedLocaleTag = "";
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * MANUFACTURER, PRODUCT, BRAND and MODEL joined by commas in that order.
     */
    public static String getDeviceModelInfo() {
        return Build.MANUFACTURER + "," + Build.PRODUCT + "," + Build.BRAND + "," + Build.MODEL;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static Locale getLocale(Context context) {
        // On API 24+ takes the first entry of the default LocaleList, which is the top user
        // preference; earlier versions use the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }


    /**
     * If c is null the application context is used; when neither is available, the cache stays
     * empty for the rest of the process.
     */
    public static String getMacAddress(Context c) {
        if (macAddress == null) {
            macAddress = "";
            if (c == null) {
                c = AppContext.getApplication();
            }
            if (c != null) {
                DeviceLog.logDebug("test, doInitAppInMainProcess getLocalMacAddress end");
                macAddress = MacAddress.getMacAddress(c);
            }
            // MacAddress.getMacAddress may give null; storing empty instead keeps the null check
            // above from running the lookup again.
            if (macAddress == null) {
                macAddress = "";
            }
        }
        return macAddress;
    }


    /**
     * Only two script codes map to a tag: 2 gives zh_TW and 1 gives zh_CN. Any other code gives an
     * empty string.
     */
    public static String getLanguageTag(Context context) {
        String tag = "";
        int scriptCode = LocaleUtils.getInstance().getScriptCode(context);
        if (scriptCode == 2) {
            tag = "zh_TW";
        } else if (scriptCode == 1) {
            tag = "zh_CN";
        }
        return tag;
    }

    /**
     * Lowercases and stores a non-empty isoCode, so {"isoCode":"US"} stores and returns "us". A
     * parse error, missing key or failed fetch passes an empty string to the callback and stores
     * nothing, so the next getOnlineOsCountryCode call fetches again.
     */
    private static void fetchOnlineCountryCode(CountryCodeCallback callback) {
        DeviceLog.logInfo("COM-DevicesUtils", "getOnlineOsCountryCodeResponse");
        OnlineCountryFetcher.fetch(new OnlineCountryFetcher.FetchCallback() {

            @Override
            public void onSuccess(String data) {
                DeviceLog.logInfo("COM-DevicesUtils", "获取位置信息成功：" + data);
                String isoCode = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    isoCode = jsonObject.getString("isoCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(isoCode)) {
                    isoCode = isoCode.toLowerCase();
                    SharedPreferencesUtil.getInstance().setString(AppContext.getCurrentActivity(), "online_iso_country_code", isoCode);
                }
                callback.onResult(isoCode);
            }

            @Override
            public void onFail(String msg) {
                DeviceLog.logInfo("COM-DevicesUtils", "下载报错了,报错信息：" + msg);
                callback.onResult("");
            }
        });
    }

    /**
     * 3 * 1024 * 1024 stays within int range (3145728), and the trailing 1024L widens it to long,
     * giving 3221225472 bytes; the comparison is inclusive.
     */
    public static boolean isMemoryBelow3GB(Context context) {
        return getTotalMemory(context) <= 3 * 1024 * 1024 * 1024L;
    }

    /**
     * memMb is multiplied by 1024 three times, so 4 gives 4294967296 bytes. The long cast is
     * applied before multiplying, which keeps larger values from overflowing int.
     */
    public static boolean isMemoryBelowGb(Context context, int memMb) {
        return getTotalMemory(context) <= (long) memMb * 1024 * 1024 * 1024L;
    }

    /**
     * Returns the first signing certificate of this package, or null if any step throws, including
     * when the signatures array is empty.
     */
    public static byte[] getSignatureBytes(Context cx) {
        try {
            String pn = cx.getPackageName();
            PackageManager pm = cx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pn, PackageManager.GET_SIGNATURES);
            return info.signatures[0].toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolution order is the in-memory AppContext.cachedAppTag, then the stored preference, then
     * a new id. A usable android id becomes a name-based UUID, so the same android id always
     * yields the same id. Without one, the IMEI is used if READ_PHONE_STATE is granted (hashed to
     * a UUID when it is "0" or starts with "000", raw otherwise); failing that, a random UUID is
     * used. The result is cached and written back.
     */
    public static String getOrCreateDeviceId(boolean useAndroidId) {

        if (!TextUtils.isEmpty(AppContext.cachedAppTag))
            return AppContext.cachedAppTag;

        String deviceId = SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(), prefKeyDeviceId, "");
        if (!TextUtils.isEmpty(deviceId)) {
            AppContext.cachedAppTag = deviceId;
            return deviceId;
        }

        String androidId = getAndroidId();

        try {
            // With useAndroidId set, an empty android id throws into the catch below and leaves
            // deviceId empty, so the block after it records the error instead of falling back to a
            // random UUID.
            if (TextUtils.isEmpty(androidId) && useAndroidId) {
                throw new AppRuntimeException("错误：不支持的设备");
            }
            // The fixed constant compared here is handled the same way as a missing android id.
            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                if (ContextCompat.checkSelfPermission(AppContext.getApplication(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    deviceId = generateUuid();
                } else {
                    String imei = getImei();
                    if (!TextUtils.isEmpty(imei)) {
                        if ("0".equals(imei) || imei.startsWith("000")) {
                            byte[] imeiBytes = imei.getBytes("UTF-8");
                            deviceId = UUID.nameUUIDFromBytes(imeiBytes).toString();
                        } else {
                            deviceId = imei;
                        }
                    } else {
                        deviceId = generateUuid();
                    }
                }
            } else {
                byte[] ids = androidId.getBytes("UTF-8");
                deviceId = UUID.nameUUIDFromBytes(ids).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In the useAndroidId case an empty id is still cached and stored; because the checks at
        // the top use isEmpty, the next call runs the whole derivation again.
        if (TextUtils.isEmpty(deviceId)) {
            if (useAndroidId) {
                AppContext.saveUserData(AppContext.getApplication(), "错误：不支持的设备");
            } else {
                deviceId = generateUuid();
            }
        }

        AppContext.cachedAppTag = deviceId;
        SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), prefKeyDeviceId, deviceId);
        return deviceId;
    }


    /**
     * Passes false, so an empty android id never leaves this empty; a random UUID is used instead.
     */
    public static String getDeviceId() {
        return getOrCreateDeviceId(false);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getCachedLocaleTag() {
        return cachedLocaleTag;
    }


    /**
     * Same shape as getDeviceDetails, but it also includes the android id, the raw IMSI and a
     * PhoneNo field, and it omits the language tag.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getFullDeviceInfo() {
        String phoneNo = "";
        String imsi = getImsi();

        String carrierName = "";
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrierName = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                carrierName = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                carrierName = "China Telecom";
            }
        }

        String androidId = getAndroidId();
        String abis = getCpuAbis();
        return String.format(Locale.ENGLISH, "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                androidId,
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD,
                Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                abis,
                Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                phoneNo,
                imsi,
                carrierName,
                isTablet(AppContext.getApplication()));
    }

    /**
     * Reports root when an su binary exists at any of five fixed paths. For one channel constant
     * from Channel it returns false without checking, and any exception during the file checks
     * also gives false.
     */
    public static boolean isRooted() {
        String umengChannel = ChannelProvider.getInstance().getUmengChannel();
        if (Channel.OPPO.equals(umengChannel)) {
            return false;
        }
        try {
            boolean rootExist = false;
            String path1 = "/system/bin/su";
            String path2 = "/system/xbin/su";
            String path3 = "/system/sbin/su";
            String path4 = "/sbin/su";
            String path5 = "/vendor/bin/su";
            if (new File(path1).exists() || new File(path2).exists() || new File(path3).exists()
                    || new File(path4).exists() || new File(path5).exists()) {
                rootExist = true;
            }
            return rootExist;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Masks the size bits of screenLayout; LARGE and XLARGE both count as tablet, while NORMAL and
     * SMALL return false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    public static String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceInfoProviders.provider.getImsiValue();
        }
        return imsi;
    }

    /**
     * Runs getprop in a child process and returns its first output line. If nothing is printed,
     * readLine gives null and null is returned rather than "unKnow". The reader is closed and the
     * process destroyed in finally on both paths.
     */
    public static String readCpuAbi() {
        String cpuAbi = "unKnow";
        Process p = null;
        BufferedReader input = null;
        try {
            p = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            input = new BufferedReader(ir);
            String str = input.readLine();
            cpuAbi = str;
            DeviceLog.logInfo("COM-DevicesUtils", "cpu abi 为 " + cpuAbi);
        } catch (IOException e) {
            DeviceLog.logInfo("COM-DevicesUtils", "获取 cpu abi 失败，返回 unKnow");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return cpuAbi;
    }


    public static int getMediaVolume() {
        int result = -1;
        try {
            AudioManager audioManager = (AudioManager) AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Scales the music stream volume to 0-100 and truncates, e.g. level 7 of max 15
                // gives 46.66, returned as 46.
                return (int) (100.0f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
        } catch (Exception e) {
            DeviceLog.logDebug("getMediaVolume exception:" + e.getMessage());
        }
        return result;
    }


    public static String getSimOperator() {
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = DeviceInfoProviders.provider.getSimOperatorRaw();
        }
        return simOperator;
    }

    /**
     * Checks for null rather than empty, so a failed or empty lookup is cached as empty and not
     * retried.
     */
    public static String getAndroidId() {
        if (cachedAndroidId == null) {
            String id = "";
            try {
                id = DeviceInfoProviders.provider.getAndroidId();
            } catch (Exception e) {
            }
            cachedAndroidId = (id != null ? id : "");
        }
        return cachedAndroidId;
    }


    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * Accepts only a whole line of the form 0-N and returns N + 1, e.g. "0-7" gives 8. A lone "0",
     * a list such as "0,2-3" or an unreadable file gives 0, so the caller tries the next source. A
     * number too large for int throws NumberFormatException up to getCpuCount.
     */
    private static int readCpuCountFromFile(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String contents = reader.readLine();
            reader.close();

            if (contents != null && contents.matches("0-[\\d]+$")) {
                int cores = Integer.parseInt(contents.substring(2)) + 1;
                return cores;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getCountryCode(Context context) {
        // Chinese maps to "tw" when scriptCode is 2 and to "cn" otherwise, and "es" with
        // scriptCode 7 becomes "mx". Any other language code is returned unchanged.
        String tempCode = LocaleUtils.getInstance().getLanguageCode(context);
        int scriptCode = LocaleUtils.getInstance().getScriptCode(context);
        if (tempCode.equals(Locale.CHINESE.getLanguage())) {
            if (scriptCode == 2) {
                tempCode = "tw";
            } else {
                tempCode = "cn";
            }
        } else if (tempCode.equals("es") && scriptCode == 7) {
            tempCode = "mx";
        }
        return tempCode;
    }


    /**
     * The first call reads totalMem in bytes and caches it; later calls ignore context.
     */
    public static long getTotalMemory(Context context) {
        if (0 != cachedTotalMemory) {
            return cachedTotalMemory;
        }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);

        cachedTotalMemory = mi.totalMem;
        return cachedTotalMemory;
    }

    // 生成 UUID
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }


    /**
     * Looks up the SIM operator's MCC+MNC code in a fixed table, then falls back to the provider's
     * carrier string. A found name is cached, so the table is rebuilt only until then. Returns
     * null when neither source gives a value and nothing was cached earlier.
     */
    public static String getCarrierName() {
        if (!TextUtils.isEmpty(carrierName)) {
            return carrierName;
        }
        @SuppressWarnings("serial") Map<String, String> carrierTables = new HashMap<String, String>() {{

            put("46000", "中国移动");
            put("46002", "中国移动");
            put("46007", "中国移动");
            put("46008", "中国移动");

            put("46001", "中国联通");
            put("46006", "中国联通");
            put("46009", "中国联通");

            put("46003", "中国电信");
            put("46005", "中国电信");
            put("46011", "中国电信");

            put("46004", "中国卫通");

            put("46020", "中国铁通");
        }};

        try {
            String operator = DeviceInfoProviders.provider.getSimOperatorValue();

            if (!TextUtils.isEmpty(operator) && carrierTables.containsKey(operator)) {
                carrierName = carrierTables.get(operator);
                return carrierName;
            }

            String ctl = DeviceInfoProviders.provider.getCarrierFallback();
            if (!TextUtils.isEmpty(ctl)) {
                carrierName = ctl;
                return carrierName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return carrierName;
    }

    /**
     * Returns the short display name of the default zone without daylight time; the GMT+08:00
     * default is returned only if getDisplayName throws an AssertionError.
     */
    public static String getTimeZoneName(Context context) {
        String timezone = "GMT+08:00"; // 默认时区
        try {
        TimeZone tz = TimeZone.getDefault();
            timezone = tz.getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError assertionError) {
            assertionError.printStackTrace();
        }
        return timezone;
    }


    /**
     * Not cached; the provider is asked on every call.
     */
    public static String getSimSerialNumber() {
        return DeviceInfoProviders.provider.getSimSerialValue();
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String getLocaleString(Context context) {
        // Rewrites the language part of locale.toString() to the older codes he→iw, id→in and
        // yi→ji, e.g. "he_IL" becomes "iw_IL"; other locales pass through unchanged.
        Locale locale = getLocale(context);
        String localeStr = locale.toString();
        String localeLan = locale.getLanguage();
        if (!TextUtils.isEmpty(localeLan)) {
            switch (localeLan) {
                case "he":
                    return localeStr.replaceFirst("he", "iw");
                case "id":
                    return localeStr.replaceFirst("id", "in");
                case "yi":
                    return localeStr.replaceFirst("yi", "ji");
                default:
                    break;
            }
        }
        return localeStr;
    }

    /**
     * Joins the 64-bit ABI list with commas when it has entries, e.g. "arm64-v8a,x86_64". The
     * 32-bit list is used only when that list is empty, so its ABIs never appear alongside 64-bit
     * ones. Gives an empty string on error.
     */
    public static String getCpuAbis() {
        String abis = "";
        try {
            if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                    if (i == 0) {
                        abis = Build.SUPPORTED_64_BIT_ABIS[i];
                    } else {
                        abis = abis + "," + Build.SUPPORTED_64_BIT_ABIS[i];
                    }
                }
            } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                    if (i == 0) {
                        abis = Build.SUPPORTED_32_BIT_ABIS[i];
                    } else {
                        abis = abis + "," + Build.SUPPORTED_32_BIT_ABIS[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abis;
    }

    /**
     * Hex-encodes the MD5 digest as 32 lowercase characters. Each signed byte is shifted into
     * 0-255 and padded to two digits, e.g. -1 becomes "ff" and 10 becomes "0a". Returns an empty
     * string if hashing throws.
     */
    public static String md5Hex(byte[] src) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(src);
            byte[] enc = mDigest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0, len = enc.length; i < len; i++) {
                int c = enc[i];
                if (c < 0) {
                    c += 256;
                }
                if (c < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(c));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Counts entries named "cpu" plus a single digit, so cpu0 to cpu9 match and names like cpufreq
     * do not; returns 0 when the directory cannot be listed.
     */
    private static int countCpuDirs(String dir) {
        File file = new File(dir);
        File[] subdir = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        });
        return (subdir == null ? 0 : subdir.length);
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imi)) {
            imi = DeviceInfoProviders.provider.getImeiValue();
        }
        return imi;
    }

    /**
     * Receives the lowercase country code, or an empty string when none could be obtained.
     */
    public interface CountryCodeCallback {
        void onResult(String countryCode);
    }

    /**
     * Gives the same result as getAvailableMemory.
     */
    public static long getAvailMemory(Context context) {
        return getAvailableMemory(context);
    }

    /** Screen facts of the current activity. */
    public static class DevicesInfo {
        /** The window has a display cutout (notch), so top-aligned views need the status bar's height. */
        public boolean needStatusBarOffset;
    }

    /**
     * Uses the given context when it is an Activity, otherwise the current activity. Below API 28,
     * with no activity, or before the decor view has insets, needStatusBarOffset stays false.
     */
    public static DevicesInfo getDevicesInfo(Context context) {
        DevicesInfo info = new DevicesInfo();
        android.app.Activity activity = context instanceof android.app.Activity ? (android.app.Activity) context : AppContext.getCurrentActivity();
        if (Build.VERSION.SDK_INT >= 28 && activity != null && activity.getWindow() != null) {
            android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            info.needStatusBarOffset = insets != null && insets.getDisplayCutout() != null;
        }
        return info;
    }
}
