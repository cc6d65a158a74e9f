/*
 * Collects unrelated static helpers for the app: clipboard copy, native library loading,
 * installed-app checks and launching, unit conversion, screen size, date formatting, asset and
 * certificate reading, and lookups of settings from manifest meta-data, stored preferences and
 * online config. Most methods are thin wrappers around Android APIs or sibling helpers and keep no
 * state. The shared state is a few static fields: the meta-data cache, the backup URL cache, the
 * lazily filled appKey and appVerType, and the enabled and reviewMode flags. Some methods build on
 * others, for example getDauAppId on getMetaData, getSignatureDigest on toHexDigest and
 * copyTextAsync on copyToClipboard.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.common.common.AppContext;
import com.common.common.ConfigReader;
import com.common.common.MappingTable;
import com.common.common.R;
import com.common.common.StringDecoder;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;
import com.google.gson.reflect.TypeToken;
import com.jh.configmanager.AdzConfigManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import helper.DeviceInfoProviders;
import helper.ImageLoader;
import config.OnlineConfig;
import util.AppInfoUtils;
import util.DateFormats;
import json.JsonParser2;

/**
 * 工具类,包含拷贝文本到粘贴板等一系列工具方法
 */
public class VideoPromotionChecker {

    private static final String configKey = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});

    /**
     * 获取平台时间
     * return 平台时间
     */
    public static long getServerTime() {
        return OnlineConfig.getServerTime();
    }

    /**
     * Caches getMetaData results by key, empty results included, so a key is read from the
     * manifest only until one lookup succeeds; being public, other code can also read or change
     * it.
     */
    public static HashMap<String, String> metaCache = new HashMap<>();

    /**
     * 加载so
     *
     * @param libName so名称
     * @return true 加载成功，false 加载失败
     */
    public static boolean loadNativeLibrary(Context context, String libName) {
        // A null context falls back to the application context; the context is only checked for
        // presence and is not used by the load itself.
        Context localContext = context;
        if (localContext == null) {
            localContext = AppContext.getApplication();
        }
        if (localContext == null) {
            AppLog.warn("COM-VideoPromotionChecker", "loadArmV7Library Context为空");
            return false;
        }
        if (libName == null || libName.isEmpty()) {
            AppLog.warn("COM-VideoPromotionChecker", "loadArmV7Library libName为空");
            return false;
        }
        try {
            AppLog.debug("COM-VideoPromotionChecker", "" + libName);
            // System.loadLibrary takes the short name (for example "foo" for libfoo.so);
            // UnsatisfiedLinkError is an Error rather than an Exception, so it must be named in
            // the catch for a missing or incompatible library to return false instead of
            // propagating.
            System.loadLibrary(libName);
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据包名检测某个应用程序是否已经安装
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            // Flag 0 asks for no extra data, since only existence matters; an unknown package
            // surfaces as NameNotFoundException and maps to false.
            AppContext.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 复制内容到系统粘贴板
     *
     * @param copyText 需复制的文本内容
     */
    public static void copyToClipboard(Context context, String copyText) {
        // Null or empty text shows the copy_empty message and leaves the clipboard unchanged.
        if (copyText == null || copyText.length() == 0) {
            ErrorReporter.getInstance().show(context, context.getResources().getString(R.string.copy_empty));
            return;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "copytxt" is only the ClipData label; the pasted content is copyText. Success and
            // failure messages are both passed to AppContext.setUserCookie.
            cm.setPrimaryClip(ClipData.newPlainText("copytxt", copyText));

            AppContext.setUserCookie(context.getResources().getString(R.string.copy_success));
        } catch (Exception e) {
            AppContext.setUserCookie(context.getResources().getString(R.string.copy_fail));
            e.printStackTrace();
        }
    }

    /**
     * 生成一个随机整数
     */
    public static int randomInt(int start, int end) {
        // Both ends are inclusive: for start 1 and end 6, Math.random() * 6 lies in [0, 6), adding
        // 1 gives [1, 7), and the int cast truncates to 1 through 6.
        return (int) (start + Math.random() * (end - start + 1));
    }

    /**
     * 根据pid获取进程名
     */
    public static String getProcessName(Context context, int pid) {
        // Searches the running processes visible to this app; returns null when the list is
        // unavailable or no entry has the given pid.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : procList) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 复制内容到系统粘贴板
     *
     * @param copyText 需复制的文本内容
     */
    public static void copyTextAsync(String copyText) {
        // The current activity is read on the caller's thread, before the copy is queued on the
        // pool.
        final Context context = AppContext.getCurrentActivity();
        if (copyText == null || copyText.length() == 0) {
            AppContext.saveUserFlag(context, context.getResources().getString(R.string.copy_empty), false);
            return;
        }

        final String text = copyText;
        ThreadPoolFacade.executeCached(new NamedRunnable("CopyMsgThread") {

            @Override
            protected void execute() {
                // copyToClipboard may show UI messages, which need a Looper on this pool thread;
                // one is prepared only when the reused thread has none yet.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                copyToClipboard(context, text);
                // Quitting before loop() makes the loop handle only messages already queued during
                // the copy and then return, so the pooled thread is released rather than blocked.
                Looper.myLooper().quitSafely();// 处理完已排队的消息后结束循环，释放线程
                Looper.loop();
            }

        });
    }

    public static int getInReviewState(Context pContext) {

        // The state is 0 unless the local OpenMarketReview switch is on; then the online value
        // "inreview" decides, with 1 passed as the fallback when it cannot be parsed.
        if (ConfigReader.getBoolean("OpenMarketReview", false)) {
            return CommonUtils.parseInt(OnlineConfig.getValue("inreview"), 1);
        } else {
            return 0;
        }
    }

    /**
     * 版本是否发生变化
     *
     * @param context
     * @return
     */
    public static boolean isVersionChanged(Context context) {
        // Compares the running version name with the one stored under LAST_USE_VERSION; with
        // nothing stored the default "" differs from any non-empty name, so a first run reports a
        // change. This method only reads the stored value.
        String lastUseVersion = VersionHelper.getInstance().getVersionName(context);
        String lastKnownVersion = SharedPreferencesUtil.getInstance().getString(context, "LAST_USE_VERSION", "");
        return !lastUseVersion.equals(lastKnownVersion);
    }

    /**
     * px转dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp: 45 px at density 2.0 gives 22.5, plus 0.5 is 23.0, cast to 23.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px转sp
     *
     * @param fontScale px值
     * @return sp值
     */
    public static int pxToSp(Context context, float fontScale) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding as pxToDp but with scaledDensity, which includes the user's font size
        // setting: 30 px at scaledDensity 2.0 gives 15.5, truncated to 15.
        return (int) (fontScale / scale + 0.5f);
    }

    /**
     * 获取渠道
     *
     * @return
     */
    public static String getChannel() {
        return DeviceInfoProviders.getChannel();
    }


    /**
     * 获取手机屏幕高度
     *
     * @param context
     * @return
     */
    @TargetApi(17)
    public static int getScreenHeight(Context context) {
        // getRealSize reports the whole display, including areas covered by system bars, so this
        // can exceed the app window height; it needs API 17, hence the annotation.
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return point.y;
    }

    /**
     * 获取包名
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        return getAppPackageName(context);
    }

    /**
     * Lowercase hex alphabet indexed by a 4-bit value in toHexDigest.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getGameId(Context context) {
        // Reads the id saved under "GameID"; "" when none has been stored.
        String id = SharedPreferencesUtil.getInstance().getString(context, "GameID", "");
        AppLog.log("" + id);
        return id;
    }

    /**
     * @param appKey txt中存放的渠道信息
     * @return true验证通过;false验证未通过
     */
    public static boolean checkAppKey(Context context, String appKey) {
        try {
            // The expected key is the lowercase digest text of the package name cut to its last 32
            // characters; a shorter digest makes substring throw and a null appKey throws at
            // equals, both caught and reported as false.
            String realAppKey = CryptoUtils.digest(getPackageName(context)).toLowerCase();
            AppLog.info("realAppkey:" + realAppKey);
            realAppKey = realAppKey.substring(realAppKey.length() - 32, realAppKey.length());
            if (appKey.equals(realAppKey)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将string倒序 如aabb 转为bbaa
     *
     * @param s
     * @return
     */
    public static String reverseString(String s) {
        StringBuilder a = new StringBuilder(s);
        StringBuilder b = a.reverse();// 把所有字符全部倒序写到b中
        return b.toString();
    }

    public static void setEnabled(boolean enabled) {
        VideoPromotionChecker.enabled = enabled;
    }

    /**
     * Process-wide switch read through getEnabled; launchApp sets it to false before trying a
     * launch.
     */
    private static boolean enabled = true;

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * In-memory only, so it starts as false in every new process.
     */
    private static boolean reviewMode = false;

    public static void setReviewMode(boolean reviewMode) {
        VideoPromotionChecker.reviewMode = reviewMode;
    }

    public static boolean getReviewMode() {
        return reviewMode;
    }

    public static boolean isEmptyString(String str) {
        // Null and zero-length strings count as empty.
        if (str == null || str.isEmpty()) {
            return true;
        }
        return str.matches("");
    }


    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            // The package looked up is whatever AppContext.getAppVersion returns; an unknown name
            // leaves applicationInfo null and the method returns "".
            applicationInfo = packageManager.getApplicationInfo(
                    AppContext.getAppVersion(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.debug("COM-VideoPromotionChecker", "");
        }
        if (null == applicationInfo) {
            return "";
        } else {
            return (String) packageManager.getApplicationLabel(applicationInfo);
        }
    }

    private static String appKey;

    public static String getAppKey(String defaultAppKey, Context context) {
        // Computed on first use and cached in appKey: the BUILD_APP_KEY config value is decrypted
        // with a decoded key. It is recomputed only while the cached value is null or empty.
        if (TextUtils.isEmpty(appKey)) {
            String buildAppKey = ConfigReader.getString("BUILD_APP_KEY", "");
            String decryptAppKey = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
            appKey = CryptoUtils.decrypt(decryptAppKey, buildAppKey);
        }
        return appKey;
    }

    /**
     * 获取signatureDigest
     *
     * @param context
     * @return
     */
    public static String getSignatureDigest(Context context) {
        String digest = "";
        try {
            // GET_SIGNATURES fills pi.signatures and only the first certificate is digested; an
            // unknown package leaves the result "", while a failure inside toHexDigest yields
            // null.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    AppContext.getAppVersion(context),
                    PackageManager.GET_SIGNATURES);
            byte[] cert = pi.signatures[0].toByteArray();
            digest = toHexDigest(cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * 获取当前包名
     *
     * @param context
     * @return
     */
    public static String getAppPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * Each digest byte becomes two lowercase hex characters, high nibble first, so the text is
     * twice the digest length. For byte 0xAB, k is -85 as an int; (k >>> 4) & 0x0F is 0xA giving
     * 'a' and k & 0x0F is 0xB giving 'b', the mask dropping the sign bits of negative bytes. Any
     * exception returns null.
     */
    private static String toHexDigest(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(data);
            byte[] digest = md.digest();
            int length = digest.length;
            char[] buf = new char[length * 2];
            for (int i = 0, j = 0, k; i < length; ) {
                k = digest[i++];
                buf[j++] = hexDigits[(k >>> 4) & 0x0F];
                buf[j++] = hexDigits[k & 0x0F];
            }
            return new String(buf);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 从assets加载图片
     */
    public static Drawable loadAssetDrawable(Context context, String playThumbFileName) {
        Drawable drawable = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inScaled = true;
            // Above 240 dpi the image is decoded as if drawn for 160 dpi and scaled to 320 dpi,
            // doubling each side: a 100x50 asset becomes 200x100 pixels. At 240 dpi or below no
            // densities are set, so the bitmap keeps its stored size.
            int density = context.getResources().getDisplayMetrics().densityDpi;
            if (density > 240) {
                opts.inTargetDensity = 320;
                opts.inDensity = 160;
            }
            // A missing asset throws IOException, so the method reports the file name and returns
            // null; an undecodable image makes decodeStream return null, which is still wrapped in
            // a BitmapDrawable.
            drawable = new BitmapDrawable(context.getResources(),
                    BitmapFactory.decodeStream(context.getAssets().open(playThumbFileName), null, opts));
        } catch (IOException e) {
            e.printStackTrace();
            AppContext.saveUserFlag(context, AppContext.getApplication().getString(R.string.no_share_img) + playThumbFileName, true);
        }
        return drawable;
    }

    /**
     * 比较时间
     */
    public static int compareTimestamps(long serverTime, long localTime) {
        return DateFormats.compare(serverTime,
                localTime);
    }

    /**
     * 根据包名启动应用
     */
    public static boolean launchApp(Context context, String packageName) {
        // The flag is cleared first, so it stays false even when the launch below fails.
        setEnabled(false);
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Only existence and the exact package name are needed; an unknown package shows the
            // no_app message and returns false.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.getInstance().showText(context.getString(R.string.no_app));
            e.printStackTrace();
            return false;
        }
        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            // Takes the first launcher activity of the package; with none, next() throws
            // NoSuchElementException, which the catch below treats as a failed launch.
            ResolveInfo resolveInfo = packageManager.queryIntentActivities(resolveIntent, 0).iterator().next();
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String targetPackage = activityInfo.packageName;
                String className = activityInfo.name;
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                // NEW_TASK allows starting from a non-activity context and opens the other app in
                // its own task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setComponent(new ComponentName(targetPackage, className));
                context.startActivity(launchIntent);
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().showWithFlag(context, context.getString(R.string.exception_exist), false);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在映射表中查找与当前字符串匹配的值
     */
    public static String getMappedValue() {
        String localeString = AppContext.getLocaleString();
        if (localeString != null && !localeString.isEmpty()) {
            // keys and values are parallel arrays; the first key, in table order, found anywhere
            // in the locale string wins, so when several match the lowest index is used. Returns
            // null for an empty locale or no match.
            for (int i = 0; i < MappingTable.keys.length; i++) {
                if (localeString.contains(MappingTable.keys[i])) {
                    String value = MappingTable.values[i];
                    if (StringConverter.needsConversion(value)) {
                        value = StringConverter.convert(value);
                    }
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * 获取DAU appId
     *
     * @return
     */
    public static String getDauAppId() {
        // Tries three sources in order: manifest meta-data DAU_APPID, then a preference stored
        // under a decoded key, then the ad config's app id, whose exceptions are swallowed and
        // leave the earlier empty value.
        String dauAppId = getMetaData("DAU_APPID");
        if (TextUtils.isEmpty(dauAppId)) {
            AppContext.logDebug("");
            AppContext.logDebug("");
            AppContext.logDebug("");
            String configK = StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{});
            dauAppId = AppContext.getStringPreference(configK, "");
            if (TextUtils.isEmpty(dauAppId)) {
                try {
                    dauAppId = AdzConfigManager.getAdzConfigAppId(AppContext.getApplication());
                } catch (Exception e) {
                }
            }
        }
        return dauAppId;
    }

    private static String appVerType;

    /**
     * 获取AppVerType值
     *
     * @return
     */
    public static String getAppVerType(Context context) {
        // Read once from APP_VER_TYPE; since the default is "" and not null, even a missing entry
        // is cached and never re-read.
        if (appVerType == null) {
            appVerType = ConfigReader.getString("APP_VER_TYPE", "");
        }
        return appVerType;
    }

    /**
     * 跳转到系统应用信息界面
     */
    public static void openAppSettings() {
        String TAG = "COM-VideoPromotionChecker";
        AppLog.debug(TAG, "jumpToAppSetting");
        // Opens the system details page for this app's package, started from the current activity.
        Activity ct = AppContext.getCurrentActivity();
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", ct.getPackageName(), null));
        ct.startActivity(localIntent);
    }

    /**
     * 跳转原生邮箱
     */
    public static boolean sendMail(Context context, String mailMessage) {
        String TAG = "COM-VideoPromotionChecker";
        AppLog.debug(TAG, "linkToMailMessageInfo");
        boolean isSuccess = false;
        try {
            Intent intent;
            // With no message only a mail app is opened; otherwise the message must be a JSON
            // object whose address, title and content fields are each optional and default to "".
            if (TextUtils.isEmpty(mailMessage)) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                JSONObject mailJson = new JSONObject(mailMessage);
                String address = mailJson.optString("address", "");
                String title = mailJson.optString("title", "");
                String content = mailJson.optString("content", "");
                intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI limits matching apps to email clients;
                // recipient, subject and body travel as extras.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, content);
            }
            // Malformed JSON or no app able to handle the intent ends in the catch, and the method
            // returns false.
            context.startActivity(intent);
            isSuccess = true;
        } catch (Exception e) {
            AppLog.debug(TAG, "linkToMailMessageInfo e " + e.getMessage());
        }

        return isSuccess;
    }

    public static String formatDate(long timestamp, String format, TimeZone timeZone) {
        try {
            Date date = new Date(timestamp);
            // A new formatter is built per call with the default locale; an invalid pattern throws
            // IllegalArgumentException, caught and turned into "".
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            formatter.setTimeZone(timeZone);
            String dateString = String.valueOf(formatter.format(date));
            return dateString;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return "";
    }

    /**
     * 获取时区偏移量
     *
     * @return
     */
    public static String getTimeZoneOffset() {
        // Fixed value, independent of the device's time zone.
        return "+8";
    }

    /**
     * 获取手机屏幕宽度
     *
     * @param context
     * @return
     */
    @TargetApi(17)
    public static int getScreenWidth(Context context) {
        // getRealSize includes areas under system bars, so this can exceed the app window width;
        // it needs API 17.
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return point.x;
    }

    /**
     * dip to px
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dpToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10.5 dp at density 3.0 gives 31.5, plus 0.5 is 32.0, cast
        // to 32.
        return (int) (dipValue * scale + 0.5f);
    }


    public static String formatDateWithFormat(long timestamp, SimpleDateFormat format, TimeZone timeZone) {
        try {
            Date date = new Date(timestamp);
            // Sets the zone on the caller's own formatter, and the change persists after return
            // for later uses of that instance.
            format.setTimeZone(timeZone);
            String dateString = String.valueOf(format.format(date));
            return dateString;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return "";
    }

    /**
     * 读取build.info中的构建号
     */
    public static long readBuildTime(Context mActivityRef) {
        long buildTimeFromFile = 0;
        BufferedReader bufferedRead = null;

        InputStream inputStream = null;

        try {
            //获取时间数据
            inputStream = mActivityRef.getAssets().open("PublicRes/pub/build.info");
            bufferedRead = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            while (bufferedRead != null) {
                String temp = bufferedRead.readLine();
                if (temp == null) {
                    break;
                }
                if (temp.length() > 0) {
                    long time = CommonUtils.parseLong(temp, 0L);
                    buildTimeFromFile = time;
                    break;
                }
            }
        } catch (IOException e) {
            AppContext.logLifecycle("" + e.getMessage());

        } finally {
            // Stream and reader are closed in separate try blocks, so a failing close of one does
            // not skip the other.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedRead != null) {
                try {
                    bufferedRead.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buildTimeFromFile;
    }

    /**
     * Metadata 获取
     *
     * @param key
     * @return
     */
    public static String getMetaData(String key) {
        String result = "";
        // Cached keys, empty results included, return without touching the manifest.
        if (metaCache.containsKey(key)) {
            return metaCache.get(key);
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = AppInfoUtils.getApplicationInfo(AppContext.getApplication());
            // Types are tried as String, then positive int, then positive long; Bundle getters
            // give null or 0 when the stored value has another type, so a key holding 0 or a
            // negative number yields "". A null metaData throws and is caught, nothing is cached,
            // and a later call retries.
            if (appInfo.metaData.getString(key) != null) {
                result = appInfo.metaData.getString(key);
            } else if (appInfo.metaData.getInt(key) > 0) {
                result = String.format(Locale.ENGLISH, "", appInfo.metaData.getInt(key));
            } else if (appInfo.metaData.getLong(key) > 0) {
                result = CommonUtils.longToString(appInfo.metaData.getLong(key));
            }
            // Empty results are cached as well, so a key absent from the manifest is not looked up
            // again.
            metaCache.put(key, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap loadBitmap(String path, int maxLength) {
        Bitmap bitmap = null;

        bitmap = ImageLoader.loadBitmap(path, maxLength);
        return bitmap;
    }

    /**
     * 获取备用域名
     *
     * @param url 原始url
     * @return 备用url, 没有配置时返回原始url
     */
    public static String getBackupUrl(String url) {
        AppContext.logLifecycle("调用获取备用域名getBackupUrlStatic 入参url:" + url);
        // The first call only creates the cache and skips the lookup, going straight to the online
        // config.
        if (backupUrlCache ==null){
            backupUrlCache = new HashMap<>();
        }else{
            // A cached "" marks a URL already found to have no backup, so the original url returns
            // without parsing the config again.
            if (backupUrlCache.containsKey(url)) {
                String backupUrl = backupUrlCache.get(url);
                if (!TextUtils.isEmpty(backupUrl)) {
                    AppContext.logLifecycle("调用获取备用域名getBackupUrlStatic 有成功缓存返回url:" + backupUrl);
                    return backupUrl;
                } else {
                    AppContext.logLifecycle("调用获取备用域名getBackupUrlStatic 有空缓存返回url:" + url);
                    return url;
                }
            }
        }

        try {
            // When BackupUrls is empty nothing is cached for this url, so every later call reads
            // the online config again.
            String backupUrls = OnlineConfig.getValue("BackupUrls");
            AppContext.logLifecycle("调用获取备用域名getBackupUrlStatic BackupUrls：" + backupUrls);
            if (!TextUtils.isEmpty(backupUrls)) {// app的在线参数里配置了该参数 返回需要的url
                Type type = new TypeToken<HashMap<String,String>>(){}.getType();
                // The parsed JSON object replaces the whole cache, dropping entries stored for
                // other URLs. Example: with config {"a":"b"}, a call with "a" returns "b"; a call
                // with "c" parses again, stores "c" as "" and returns "c".
                backupUrlCache = JsonParser2.gson.fromJson(backupUrls, type);
                if(backupUrlCache.containsKey(url) && !TextUtils.isEmpty(backupUrlCache.get(url))) {
                    String backupUrl = backupUrlCache.get(url);
                    AppContext.logLifecycle("调用获取备用域名getBackupUrlStatic 解析在线参数成功返回url:" + backupUrl);
                    return backupUrl;
                }else{
                    backupUrlCache.put(url,"");
                }
            }
        } catch (Exception e) {
            AppContext.logLifecycle("游戏调用获取备用域名getBackupUrlStatic 获取在线参数解析报错：" + e.getMessage());
            e.printStackTrace();
        }
        AppContext.logLifecycle("调用获取备用域名getBackupUrlStatic 返回url:" + url);
        return url;
    }
    /**
     * Maps an original URL to its backup, with "" marking a URL known to have none; null until
     * getBackupUrl first runs.
     */
    private static Map<String,String> backupUrlCache;

    private static boolean logUpload;

    /** The app's package name (the name other helpers look the package up by). */
    public static String getAppVersion(Context context) {
        return getAppPackageName(context);
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /** MD5 (hex) of the app's signing certificate; "" when unknown. */
    public static String getSignature(Context context) {
        byte[] cert = DevicesUtils.getSignatureBytes(context);
        return cert == null ? "" : DevicesUtils.md5Hex(cert);
    }

    public static void setLogUpload(boolean upload) {
        logUpload = upload;
    }

    /** The app's sales channel. */
    public static String getChannelName() {
        return ChannelProvider.getInstance().getWeightedChannel();
    }

    /** The game's id, as the game stored it. */
    public static String readAppId(Context context) {
        return getGameId(context);
    }
}
