/*
 * Android Application subclass that sets up the process and then serves as a static facade over
 * many helper singletons. attachBaseContext stores this instance in UserAppEnv.appContext and sets
 * the debug flags. onCreate then starts the SDKs, libraries and components. Most other methods
 * forward to utilities for device data, channels, versions, preferences, toasts, global parameters
 * and activity launches. Static flags let onAppStart, onAppResume and onAppInGame do their
 * first-time work once, since this class sets them but never clears them. The static userProps map
 * holds user fields that saveUserInfo and restoreUserInfo sync with the "USER_INFO" store.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.common.UserAppEnv;
import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.interior.R;
import com.common.common.store.CMStore;
import com.common.common.store.UserInfoStore;
import com.common.common.utils.ActivityLifecycleManager;
import com.common.common.utils.AppLog;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.ErrorReporter;
import com.common.common.utils.EventTracker;
import com.common.common.utils.FilePathUtils;
import com.common.common.utils.GlobalParams;
import com.common.common.utils.LibraryInitializer;
import com.common.common.utils.MessageDialogUtils;
import com.common.common.utils.PackageInstallHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StartupChecker;
import com.common.common.utils.TimingTracker;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.VersionHelper;
import com.safedk.android.utils.Logger;

import components.ComponentRegistry;
import components.ComponentStarter;
import app.promo.LibraryLoader;
import logging.LogConfig;
import onlinetime.OnlineTimeAgent;
import app.analytics.StatisticHelper2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class UserApp extends Application {

    /*启动时长的标签*/
    public static String APP_LAUNCH = "app_launch";
    /*日志标签*/
    public static final String TAG = "COM-UserApp";
    /**
     * Written only through setAppParams; this class never reads it back.
     */
    protected static SharedPreferences appPrefs;
    /**
     * Guards the one-time body of onAppResume. It is static, so it is shared by every instance in
     * the process.
     */
    protected static boolean appResumed;
    /**
     * Guards the one-time statistics setup in onAppStart. Nothing in this class resets it.
     */
    protected static boolean appStarted;
    /**
     * Guards onAppInGame, so the first-scene event and LibraryLoader.onGameStart are each fired at
     * most once.
     */
    protected static boolean gameStarted;
    /**
     * isDebugVersion returns the negation of this flag. With the default of true,
     * attachBaseContext sets AppConfig.debug and LogConfig.debug to false unless something clears
     * the flag before the base context is attached.
     */
    protected static boolean released = true;
    /**
     * Shared user record. initDefUserProps seeds its keys, updateUserInfo may only overwrite keys
     * already present, and saveUserInfo/restoreUserInfo copy it to and from the "USER_INFO" store.
     */
    protected static Map<String, Object> userProps = new HashMap<>();
    /**
     * Instance flag returned by isGameApp; nothing here changes it from true.
     */
    protected boolean gameApp = true;

    /**
     * Uses the same tag as TAG. The two-argument LogD/LogE/LogI overloads near the end of the
     * class take the tag from the caller.
     */
    @Deprecated
    public static void LogD(String msg) {
        AppLog.d("COM-UserApp", msg);
    }

    @Deprecated
    public static void LogE(String msg) {
        AppLog.e("COM-UserApp", msg);
    }

    @Deprecated
    public static void LogI(String msg) {
        AppLog.i("COM-UserApp", msg);
    }

    /**
     * Called last in onCreate. Its three steps run only when StartupChecker.shouldInit allows it
     * for this context. LibraryLoader.init here can run again later through initApp, which also
     * calls it.
     */
    private void initStaticComponents() {
        if (StartupChecker.shouldInit(this)) {
            EventTracker.initSdk(this);
            UserAppEnv.getAppEnv().jniCall("1", "1");
            LibraryLoader.init();
        }
    }

    /**
     * 判断广播接收器是否能用
     *
     * @param context
     * @param pkg
     * @return
     */
    public static Boolean canReceiverBootStart(Context context, String pkg) {
        // Passes the boot-completed broadcast action to isReceiverEnable. The result is therefore
        // true only if pkg itself declares a receiver for that action.
        return isReceiverEnable(context, pkg, "android.intent.action.BOOT_COMPLETED");
    }

    /**
     * 检查AppKey
     *
     * @param context
     * @param pkg
     * @return
     */
    @Deprecated
    public static boolean checkAppKey(Context context, String pkg) {
        return VideoPromotionChecker.checkAppKey(context, pkg);
    }

    /**
     * 检查是否存在安装包
     *
     * @param context
     * @param pkg
     * @return
     */
    @Deprecated
    public static boolean checkInstallPkg(Context context, String pkg) {
        return PackageInstallHelper.getInstance().isPackageInstalled(context, pkg);
    }

    public static UserApp curApp(Context context) {
        // Gets the running instance through UserAppEnv's jniCall with "0" and casts it to UserApp.
        // Many static helpers below use this result directly with no null check.
        return (UserApp) UserAppEnv.getAppEnv().jniCall("0", context);
    }

    /**
     * 获取Activity列表
     *
     * @return
     */
    @Deprecated
    public static List<Activity> getActivitiesList() {
        // Returns AppContext's activity stack, so the caller sees whatever list that class
        // exposes.
        return AppContext.getActivityStack();
    }

    @Deprecated
    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    @Deprecated
    public static String getAndroidValueStatic(String key) {
        // Static route to the instance method getAndroidValue, which reads a metadata value
        // through VideoPromotionChecker.getMetaData.
        UserApp app = UserApp.curApp();
        return app.getAndroidValue(key);
    }

    /**
     * 获取APP渠道号
     *
     * @return
     */
    @Deprecated
    public static int getAppChannelIdStatic() {
        // getAppChannelIdStatic and the instance getAppChannelId both read ChannelProvider's
        // channel id, so they return the same value.
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        return channelUtil.getChannelId();
    }

    /**
     * 获取APP渠道号
     *
     * @return
     */
    @Deprecated
    public static String getAppChannelStatic() {
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        return channelUtil.getWeightedChannel();
    }

    /**
     * 取机器所设置的语言
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getAppLanguage(Context context) {
        return DevicesUtils.getLanguageTag(context);
    }

    /**
     * 获取应用名称
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getAppName(Context context) {
        return VideoPromotionChecker.getAppName(context);
    }

    public static String getAppPkgName(Context context) {
        // A null context falls back to the running application, so callers outside any Activity
        // can pass null.
        if (context == null) {
            context = curApp();
        }
        return VideoPromotionChecker.getAppPackageName(context);
    }

    @Deprecated
    public static String getAppRealPkgName(Context context) {
        return VideoPromotionChecker.getPackageName(context);
    }

    @Deprecated
    public static String getAppSecret(Context context) {
        return VideoPromotionChecker.getSignatureDigest(context);
    }

    /**
     * 获取游戏APP类型
     *
     * @return
     */
    @Deprecated
    public static String getAppType() {
        return AppContext.getAppTypeName();
    }

    /**
     * 获取U-MENG 统计参数
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getAppUmengKey(Context context) {
        return UnionIdUtils.getUnionIdAlt(context);
    }

    /**
     * 获取APP的版本类型
     *
     * @return
     */
    @Deprecated
    public static String getAppVerType() {
        return VideoPromotionChecker.getAppVerType(curApp());
    }

    @Deprecated
    public static String getAppsflyerId() {
        return UnionIdUtils.getAppsFlyerId(curApp());
    }

    @Deprecated
    public static String getBuglyKey(Context context) {
        return UnionIdUtils.getUnionId(context);
    }

    @Deprecated
    public static String getCpuAbi() {
        return DevicesUtils.getCpuAbis();
    }

    @Deprecated
    public static String getCpuId() {
        return DevicesUtils.getSimOperator();
    }

    @Deprecated
    public static long getCurrentInstallTime() {
        return PackageInstallHelper.getInstance().getCurrentInstallTime(curApp());
    }

    @Deprecated
    public static String getDBTFileProviderAuthorities(Context cont) {
        return FilePathUtils.getFileProviderAuthorities(cont);
    }

    /**
     * 获取数据版本号
     *
     * @return
     */
    public static String getDataVersion() {
        // Fixed value. It does not depend on any stored data.
        return "1";
    }

    @Deprecated
    public static int getDesignMode(final Context cxt) {
        return VideoPromotionChecker.getInReviewState(cxt);
    }

    @Deprecated
    public static String getDeviceId(boolean bigger) {
        return DevicesUtils.getOrCreateDeviceId(bigger);
    }

    @Deprecated
    public static Uri getFileUri(Context par1, File par2) {
        return FilePathUtils.getFileUri(par1, par2);
    }

    @Deprecated
    public static long getFirstInstallTime() {
        return PackageInstallHelper.getInstance().getFirstInstallTime(curApp());
    }

    @Deprecated
    public static String getGameId() {
        return VideoPromotionChecker.getGameId(curApp());
    }

    /**
     * 获取外部传递参数
     *
     * @return
     */
    @Deprecated
    public static String getGlobeIntent() {
        return GlobalParams.getInstance().getGlobeIntent();
    }

    @Deprecated
    public static String getICCID() {
        return DevicesUtils.getSimSerialNumber();
    }

    @Deprecated
    public static String getIMEI() {
        return DevicesUtils.getImei();
    }

    @Deprecated
    public static String getIMSI() {
        return DevicesUtils.getImsi();
    }

    @Deprecated
    public static String getInstallInfo() {
        // Constant empty string; it reads no install data.
        return "";
    }

    @Deprecated
    public static String getLocalIpAddress() {
        return VideoPromotionChecker.getChannel();
    }

    @Deprecated
    public static String getLocalMacAddress() {
        return DevicesUtils.getDefaultValue();
    }

    public static String getLocalMacAddress(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    @Deprecated
    public static String getMode() {
        return DevicesUtils.getDeviceModelInfo();
    }

    @Deprecated
    public static String getOsCountryCode(Context cont) {
        return DevicesUtils.getSimCountryIso(cont);
    }

    @Deprecated
    public static String getOsLanguage(Context cont) {
        return DevicesUtils.getLocaleString(cont);
    }

    @Deprecated
    public static String getOsTimeZone(Context cont) {
        return DevicesUtils.getTimeZoneName(cont);
    }

    @Deprecated
    public static String getOsVersion() {
        return DevicesUtils.getOsVersionInfo();
    }

    @Deprecated
    public static String getPhoneInfo() {
        return DevicesUtils.getFullDeviceInfo();
    }

    @Deprecated
    public static String getPhoneInfo2() {
        return DevicesUtils.getDeviceDetails();
    }

    @Deprecated
    public static String getPhoneNo() {
        // Constant empty string; no phone number is read.
        return "";
    }

    @Deprecated
    public static String getProcessName(Context context, int pid) {
        return VideoPromotionChecker.getProcessName(context, pid);
    }

    @Deprecated
    public static String getSharePrefParamValue(Context context, String key, String defaultVale) {
        return SharedPreferencesUtil.getInstance().getString(context, key, defaultVale);
    }

    @Deprecated
    public static Activity getTopAct() {
        return AppContext.getCurrentActivity();
    }

    @Deprecated
    public static String getUUID() {
        return DevicesUtils.generateUuid();
    }

    @Deprecated
    public static Map<String, Object> getUrlParams(String par1) {
        return GlobalParams.getInstance().getUrlParams(par1);
    }

    @Deprecated
    public static int getVersionCode(Context context) {
        return VersionHelper.getInstance().getVersionCode(context);
    }

    @Deprecated
    public static String getVersionName(Context context) {
        // Same null-context fallback as getAppPkgName before VersionHelper is asked.
        if (context == null) {
            context = curApp();
        }
        return VersionHelper.getInstance().getVersionName(context);
    }

    @Deprecated
    public static String getVersionNameOrg(Context context) {
        return VersionHelper.getInstance().getVersionNameOrg(context);
    }

    public static void initDefUserProps() {
        // Clearing first drops any restored or custom keys, so afterwards only these three exist.
        // That limits what updateUserInfo can change. For example,
        // updateUserInfo({"userName":"x"}) then replaces USERNAME, while {"email":...} is ignored
        // until that key is added by some other route.
        userProps.clear();
        UserApp.userProps.put("USERID", 0);
        UserApp.userProps.put("USERNAME", "guest");
        UserApp.userProps.put("REALNAME", "游客");
    }

    @Deprecated
    public static void initGlobalParams() {
        GlobalParams.getInstance().init();
    }

    public static void initServerURL(Context context) {
        AppContext.isDebugLogging();
    }

    /**
     * 安装APK
     *
     * @param context
     * @param apkFile
     * @return
     */
    @Deprecated
    public static int installApk(Context context, File apkFile) {
        return PackageInstallHelper.getInstance().installApk(context, apkFile);
    }

    @Deprecated
    public static boolean isAllowShowInter() {
        return VideoPromotionChecker.getEnabled();
    }

    public static boolean isBackground() {
        // ActivityLifecycleManager is looked up with curApp(), so this needs the application to be
        // registered with UserAppEnv.
        return ActivityLifecycleManager.getInstance(curApp()).isInBackground();
    }

    public static boolean isDebugVersion() {
        // Derived only from the static released flag. This differs from isDevVersion, which reads
        // the app's generated BuildConfig.
        return !released;
    }

    public static boolean isDevVersion() {
        boolean isDebug = false;
        try {
            Log.d(TAG, "2");
            String packageName = AppContext.getAppVersion(curApp());
            // Reads the public static DEBUG field of "<name>.BuildConfig", where the name comes
            // from AppContext.getAppVersion. Any failure (class or field missing, non-Boolean
            // value, null) is caught and gives false.
            Class<?> clazz = Class.forName(packageName + ".BuildConfig");
            Field field = clazz.getField("DEBUG");
            // DEBUG is static, so the object argument of Field.get is ignored. Passing the Class
            // works, and a primitive boolean comes back boxed as Boolean.
            Object obj = field.get(clazz);
            Log.d(TAG, "1" + ":" + obj);
            isDebug = (Boolean) obj;
            return isDebug;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDebug;
    }

    @Deprecated
    public static boolean isFirstStartVer(final Context cxt) {
        return VideoPromotionChecker.isVersionChanged(cxt);
    }

    @Deprecated
    public static boolean isForeignChannel() {
        return ChannelProvider.getInstance().isStoreChannel();
    }

    public static Boolean isReceiverEnable(Context context, String pkg, String action) {
        // The package manager comes from the given context, or from the running application when
        // the context is null.
        PackageManager packagemanager = null;
        if (context != null) {
            packagemanager = context.getPackageManager();
        } else {
            packagemanager = curApp().getPackageManager();
        }
        // The Intent carries only the action, so every receiver that declares this action matches
        // regardless of data. Flags 0 apply no extra filtering.
        List<ResolveInfo> localList = packagemanager.queryBroadcastReceivers(new Intent(action, null), 0);
        for (ResolveInfo localResolveInfo : localList) {
            // Returns true at the first match whose activityInfo.packageName equals pkg. Example:
            // with action BOOT_COMPLETED and receivers from "a.b" and "c.d", pkg "c.d" gives true,
            // and pkg "x.y", an empty list or a null pkg gives false.
            if ((localResolveInfo.activityInfo != null) && (localResolveInfo.activityInfo.packageName.equals(pkg))) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public static boolean isRootSystem() {
        return DevicesUtils.isRooted();
    }

    @Deprecated
    public static boolean isShowLog() {
        return AppLog.isShowLog();
    }

    @Deprecated
    public static boolean isTabletDevice(Context cont) {
        return DevicesUtils.isTablet(cont);
    }

    /**
     * 退出程序
     */
    public static void killProcess() {
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void reportFirstScene() {
        // Elapsed time since the APP_LAUNCH mark in TimingTracker.
        Long costMs = TimingTracker.getInstance().getElapsed(APP_LAUNCH);
        String key = "first_scene";
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("type", key);
        extras.put("_duration_ms", costMs);
        // Sent as an "app_launch" event whose extras are type "first_scene" plus the elapsed
        // milliseconds. It runs only from the guarded block of onAppInGame, so it is sent at most
        // once per process.
        StatisticHelper2.trackEvent(APP_LAUNCH, extras, 1);
    }

    @Deprecated
    public static void setAllowShowInter(boolean enable) {
        VideoPromotionChecker.setEnabled(enable);
    }

    @Deprecated
    public static void setAppChannelIdStatic(int channelId) {
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        channelUtil.setChannelId(channelId);
    }

    public static void setAppParams(SharedPreferences param) {
        // Stores the reference as given into the shared static field.
        appPrefs = param;
    }

    @Deprecated
    public static void setAppType(AppType appType) {
        AppContext.setAppType(appType);
    }

    @Deprecated
    public static void setBuglyKey(Context context, String value) {
        UnionIdUtils.setUnionId(context, value);
    }

    /**
     * 设置外部传入参数
     *
     * @param par1 外部传入参数
     */
    @Deprecated
    public static void setGlobeIntent(Intent par1) {
        GlobalParams.getInstance().setGlobeIntent(par1);
    }

    @Deprecated
    public static void setGlobeIntent(String par1) {
        GlobalParams.getInstance().setGlobeIntent(par1);
    }

    /**
     * 设置本次安装启动的版本与版本号
     *
     * @param context
     */
    @Deprecated
    public static void setLastVer(Context context) {
        VersionHelper.getInstance().setLastVer(context);
    }

    @Deprecated
    public static void setSharePrefParamValue(Context context, String key, String value) {
        SharedPreferencesUtil.getInstance().setString(context, key, value);
    }

    @Deprecated
    public static void setUmengKey(Context context, String value) {
        UnionIdUtils.setUnionIdAlt(context, value);
    }

    /**
     * 提示框信息
     *
     * @param context
     * @param title
     * @param message
     */
    @Deprecated
    public static void showMessage(Context context, String title, String message) {
        MessageDialogUtils.getInstance().showMessage(context, title, message);
    }

    /**
     * 带提示按钮框
     *
     * @param context
     * @param title
     * @param message
     * @param title1
     * @param msg1
     * @param click1
     */
    @Deprecated
    public static void showMessage2(Context context, String title, String message, String title1, DialogInterface.OnClickListener msg1, DialogInterface.OnClickListener click1) {
        MessageDialogUtils.getInstance().showMessage2(context, title, message, title1, msg1, click1);
    }

    @Deprecated
    public static void showToast(Context context, String message) {
        ErrorReporter.getInstance().showToast(context, message);
    }

    /**
     * 提示信息
     *
     * @param context
     * @param message
     * @param duration
     */
    @Deprecated
    public static void showToast(Context context, String message, int duration) {
        ErrorReporter.getInstance().showToast(context, message, duration);
    }

    /**
     * 提示信息
     *
     * @param a_pMessage
     */
    @Deprecated
    public static void showToast(String a_pMessage) {
        ErrorReporter.getInstance().showToast(a_pMessage);
    }

    /**
     * 提示信息
     *
     * @param context
     * @param text
     * @param asyn
     */
    @Deprecated
    public static void showToastEx(Context context, String text, boolean asyn) {
        ErrorReporter.getInstance().showToastEx(context, text, asyn);
    }

    /**
     * 显示 文本提示消息
     *
     * @param par1
     * @param par2     文本内容
     * @param asyn
     */
    @Deprecated
    public static void showToastInThread(Context par1, String par2, boolean asyn) {
        ErrorReporter.getInstance().showToastInThread(par1, par2, asyn);
    }

    /**
     * 提示信息
     *
     * @param par1
     * @param par2
     */
    @Deprecated
    public static void showToastLong(Context par1, String par2) {
        ErrorReporter.getInstance().showToastLong(par1, par2);
    }

    /**
     * 提示信息
     *
     * @param a_pMessage
     */
    @Deprecated
    public static void showToastLong(String a_pMessage) {
        ErrorReporter.getInstance().showToastLong(a_pMessage);
    }

    public static void startActivity(final ActivityTemplate par1, final Class<?> par2, boolean par4, final Bundle par5) {
        // Casts to Context and uses the general overload, so the animation rules there apply to
        // ActivityTemplate callers too.
        startActivity((Context) par1, par2, par4, par5);
    }

    /**
     * 开启一个Activity
     *
     * @param par1
     * @param par2
     * @param par4
     * @param par5
     */
    public static void startActivity(Context par1, final Class<?> par2, boolean par4, final Bundle par5) {
        // Explicit Intent aimed at the class par2 inside the caller's package.
        Intent localIntent = new Intent(par1, par2);
        // Extras are copied only when a bundle is given; a null bundle starts the target with no
        // extras.
        if (par5 != null)
            localIntent.putExtras(par5);
        // Goes through the logging wrapper at the end of the class, which skips the call when the
        // intent is null.
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(par1,localIntent);
        // When par4 is true, the caller is finished right after the launch. The casts here and at
        // the transition call need par1 to be an Activity even when par4 is false.
        if (par4)
            ((Activity) par1).finish();

        // The first argument of overridePendingTransition is the enter animation. The new screen
        // therefore slides in from the right while the caller slides out to the left.
        int inAnim = R.anim.common_out_to_left;
        int outAnim = R.anim.common_in_from_right;
        // The target's simple class name is compared without regard to case. A target called
        // "GameAct" or "gameact" appears with no enter animation, and the caller fades out
        // instead.
        if (par2.getSimpleName().equalsIgnoreCase("GameAct")) {
            inAnim = R.anim.common_alpha_out;
            outAnim = 0;
        }
        ((Activity) par1).overridePendingTransition(outAnim, inAnim);
    }

    public static void startActivityAlphaOut(Context par1, final Class<?> par2, boolean par4, final Bundle par5) {
        // Same launch and finish steps as startActivity. The transition is always enter 0 with the
        // caller fading out, whatever the target class is.
        Intent localIntent = new Intent(par1, par2);
        if (par5 != null)
            localIntent.putExtras(par5);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(par1,localIntent);
        if (par4)
            ((Activity) par1).finish();

        ((Activity) par1).overridePendingTransition(0, R.anim.common_alpha_out);
    }

    @Deprecated
    public static void startActivityForResult(Context par1, final Class<?> par2, boolean par4, final Bundle par5) {
        // Launches with request code 0 and sets no transition. par1 must be an Activity because of
        // the casts below.
        Intent localIntent = new Intent(par1, par2);
        if (par5 != null)
            localIntent.putExtras(par5);
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221((Activity) par1, localIntent, 0);
        if (par4)
            ((Activity) par1).finish();
    }

    @Deprecated
    public static void startActivityNoAnima(final ActivityTemplate par1, final Class<?> par2, boolean par4, final Bundle par5) {
        startActivityNoAnima((Context) par1, par2, par4, par5);
    }

    /**
     * 开启一个Activity
     *
     * @param par1
     * @param par2
     * @param par4
     * @param par5
     */
    @Deprecated
    public static void startActivityNoAnima(Context par1, final Class<?> par2, boolean par4, final Bundle par5) {
        // Same launch and finish steps as startActivity, but overridePendingTransition(0, 0) turns
        // off both the enter and exit animations.
        Intent localIntent = new Intent(par1, par2);
        if (par5 != null)
            localIntent.putExtras(par5);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(par1,localIntent);
        if (par4)
            ((Activity) par1).finish();

        ((Activity) par1).overridePendingTransition(0, 0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d(TAG, "attachBaseContext");
        // super must run first so the base context is attached before this instance is published
        // as UserAppEnv.appContext. Code that runs before onCreate can then reach the application.
        super.attachBaseContext(base);
        UserAppEnv.appContext = this;

        /**
         * 根据bulid 类配置 特定数据
         */
        AppConfig.debug = (UserApp.isDebugVersion());
        LogConfig.debug = (UserApp.isDebugVersion());
        // Runs after both debug flags are set, so library setup here already sees them.
        LibraryInitializer.init();
    }

    @Deprecated
    public boolean checkAllTaskComplate() {
        return AppContext.getInstance().isAllTasksFinished();
    }

    @Deprecated
    public void clearSaveGParamMap() {
        GlobalParams.getInstance().restoreParamMap(curApp());
    }

    public void doAppExit() {
        // Shared exit path used by finishApp, onTerminate and the fallback branch of exitApp. All
        // exit work is delegated to AppContext.exitApp.
        AppContext.getInstance().exitApp();
    }

    @Deprecated
    public boolean doOpenApp(String pkg) {
        return VideoPromotionChecker.launchApp(curApp(), pkg);
    }

    /**
     * 程序退出
     */
    public void exitApp() {
        // Online time is flushed before any Activity is finished or the app exits, so the last
        // session span is recorded.
        OnlineTimeAgent.getInstance().flush();

        if (AppContext.getInstance().getContext() != null) {
            // AppContext's stored context is cast to Activity and finished. This branch therefore
            // needs that context to be an Activity. With no stored context, the full doAppExit
            // path runs.
            Activity act = (Activity) AppContext.getInstance().getContext();
            act.finish();
        } else {
            curApp().doAppExit();
        }
    }

    @Deprecated
    public void findPassword(Context context) {

    }

    public void finishApp() {
        // doAppExit runs before System.exit so AppContext's exit work happens while the process is
        // still alive.
        doAppExit();
        System.exit(0);
    }

    @Deprecated
    public int getAdChannelId() {
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        // Unlike getAppChannelId, this returns ChannelProvider's install-time channel id.
        return channelUtil.getInstallChannelId();
    }

    /**
     * 获取 手机渠道信息
     *
     * @param key
     * @return
     */
    @Deprecated
    public String getAndroidValue(String key) {
        String value = VideoPromotionChecker.getMetaData(key);
        return value;
    }

    /**
     * 获取APP加权渠道
     *
     * @return 加权渠道
     */
    @Deprecated
    public String getAppChannel() {
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        return channelUtil.getWeightedChannel();
    }

    @Deprecated
    public int getAppChannelId() {
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        return channelUtil.getChannelId();
    }

    @Deprecated
    public String getChannelFlag() {
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        return channelUtil.getFirstChannelName();
    }

    @Deprecated
    public String getChannelLocal() {
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        return channelUtil.getLocalRegion();
    }

    @Deprecated
    public Map<String, Object> getGParamMap() {
        return GlobalParams.getInstance().getParamMap();
    }

    @Deprecated
    public Object getGParamObject(String par1) {
        return GlobalParams.getInstance().getParamObject(par1);
    }

    @Deprecated
    public String getGParamValue(String par1) {
        return GlobalParams.getInstance().getParamValue(par1);
    }

    @Deprecated
    public int getLastGoBackDu() {
        return ActivityLifecycleManager.getInstance(curApp()).getBackgroundDuration();
    }

    public Context getMainAct() {
        // Returns the context held by AppContext; exitApp treats that same context as the main
        // Activity.
        return AppContext.getInstance().getContext();
    }

    @Deprecated
    public boolean getSharePrefParamBooleanValue(String par1, boolean par2) {
        return SharedPreferencesUtil.getInstance().getBoolean(curApp(), par1, par2);
    }

    @Deprecated
    public int getSharePrefParamIntValue(String par1, int par2) {
        return SharedPreferencesUtil.getInstance().getInt(curApp(), par1, par2);
    }

    public boolean getShowGDPRSuccess() {
        // Read and written through VideoPromotionChecker's review mode, paired with
        // setShowGDPRSuccess below.
        return VideoPromotionChecker.getReviewMode();
    }

    @Deprecated
    public ExecutorService getThreadPool() {
        return AppContext.getThreadPool();
    }

    public String getUmengAppKey() {
        return UnionIdUtils.getInstance().getCachedUmengAppKey();
    }

    @Deprecated
    public String getUmengChannel() {
        ChannelProvider channelUtil = ChannelProvider.getInstance();
        return channelUtil.getUmengChannel();
    }

    public Map<String, Object> getUserProps() {
        // Returns the shared static map itself. Changes made by a caller show up in saveUserInfo
        // and in every other holder of the map.
        return UserApp.userProps;
    }

    /**
     * 用户同意隐私策略后,再初始化的内容
     */
    public boolean initAfterPrivacy() {
        // The base version does nothing and always returns true.
        return true;
    }

    /**
     * 初始化程序
     */
    public synchronized void initApp() {
        // synchronized on this instance, so concurrent calls do not overlap. It is also re-run by
        // onAppStart while AppContext reports it is shutting down.
        Log.d(TAG, "app init...");
        UserAppEnv.appContext = this;
        LibraryLoader.init();
        AppLog.d("COM-UserApp", "app init end");
    }

    public void initLimitationAfterGDPR() {

    }

    /*判断模拟器*/
    @Deprecated
    public boolean isEmulator(Context context) {
        return DevicesUtils.isEmulator(context);
    }

    @Deprecated
    public boolean isGameApp() {
        return gameApp;
    }

    @Deprecated
    public boolean isRestored() {
        return AppContext.getInstance().isRestored();
    }

    @Deprecated
    public void notifyComplateLauncherTask(String key, boolean success) {
        AppContext.getInstance().markTaskFinished(key, success);
    }

    /**
     * 应用在游戏中
     */
    public void onAppInGame() {
        AppLog.d(TAG, "app on game...");
        // Check-then-set on a static flag. Only the first call per process reports the first scene
        // and tells LibraryLoader the game has started; later calls only log.
        if (!gameStarted) {
            gameStarted = true;
            AppLog.d(TAG, "game start...");
            // The first-scene report comes before LibraryLoader.onGameStart, so its duration does
            // not include work done there.
            reportFirstScene();
            LibraryLoader.onGameStart();
            AppLog.d(TAG, "game end...");
        }
    }

    /**
     * 应用开始
     */
    public void onAppResume() {
        // Only the first call forwards to LibraryLoader.onResume. Later resumes do nothing here.
        if (!appResumed) {
            appResumed = true;
            AppLog.d(TAG, "app on start activity resume start...");

            LibraryLoader.onResume();
            AppLog.d(TAG, "app on start activity resume end...");
        }
    }

    /**
     * 应用开始
     */
    public void onAppStart() {
        // Every call made while AppContext reports shutdown reinitialises through initApp. This
        // check sits outside the appStarted guard, so it can run on any call.
        if (AppContext.isShuttingDown()) {
            initApp();
        }

        if (!appStarted) {
            AppLog.d(TAG, "app on start...");
            appStarted = true;

            // Runs only on the first start. The statistics switch comes from
            // AppContext.isDebugLogging.
            AppContext.setStatistics(AppContext.isDebugLogging());
            AppLog.d(TAG, "app started...");
        }

        // 重置退出状态
        AppContext.getInstance().resetExiting();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "app create");
        // attachBaseContext has already run, so UserAppEnv.appContext and the debug flags are set
        // before any SDK here starts.
        AppContext.getInstance().initSdk();

        // Startup order: AppContext's SDK comes first, then the static library, then component
        // registration and start, then AppLog. initStaticComponents runs last, and only when
        // StartupChecker allows it.
        UserAppEnv.initStaticLibrary((Context) this);
        ComponentRegistry.init(this);
        ComponentStarter.start();
        AppLog.init(this);// 日志初始化
        initStaticComponents();
    }

    @Override
    public void onLowMemory() {
        // Logs only, then defers to the framework.
        AppLog.d(TAG, "mem low");

        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        AppLog.d(TAG, "app term");

        // Exit work through AppContext happens before the framework's own onTerminate.
        doAppExit();

        super.onTerminate();
    }

    @Deprecated
    public void openApp(String packagename) {
        VideoPromotionChecker.launchApp(curApp(), packagename);
    }

    @Deprecated
    public void registerAppForeBackground(AppForegroundListener listener) {
        // The listener goes to ActivityLifecycleManager, which also backs isBackground and
        // getLastGoBackDu.
        ActivityLifecycleManager.getInstance(curApp()).addListener(listener);
    }

    /**
     * @param key
     * @param completed
     */
    @Deprecated
    public void registerLauncherTask(String key, boolean completed) {
        // Records the task's state in AppContext. notifyComplateLauncherTask later marks it
        // finished, and checkAllTaskComplate asks whether all of them are done.
        AppContext.getInstance().loadTaskStatus(key, completed);
    }

    @Deprecated
    public void removeGParam(String par1) {
        GlobalParams.getInstance().removeParam(par1);
    }

    @Deprecated
    public void restoreAppInfo() {

    }

    @Deprecated
    public void restoreGParamMap() {
        GlobalParams.getInstance().restoreParamMap(curApp());
    }

    public void restoreUserInfo() {
        // Every key in the store is read with "" as the default. putAll then overwrites matching
        // keys and adds new ones. Restored values are Strings, so a USERID of 0 saved by
        // saveUserInfo comes back as its string form, not an Integer. Added keys also become
        // updatable through updateUserInfo.
        UserInfoStore userInfoStore = CMStore.getStore("USER_INFO");
        Map<String, String> map = new HashMap<String, String>();
        for (String key : userInfoStore.getKeys()) {
            map.put(key, userInfoStore.getString(key, ""));
        }

        userProps.putAll(map);
    }

    @Deprecated
    public void saveAppInfo() {
    }

    @Deprecated
    public void saveGParamMap() {
        GlobalParams.getInstance().saveParamMap(curApp());
    }

    public void saveUserInfo() {
        // Each entry is written as CommonUtils.objectToString of its value, and a null result is
        // stored as "". Keys already in the store but missing from userProps are left untouched.
        UserInfoStore userInfoStore = CMStore.getStore("USER_INFO");
        for (String key : userProps.keySet()) {
            String objectValue = CommonUtils.objectToString(userProps.get(key));
            userInfoStore.putString(key, objectValue != null ? objectValue : "");
        }
    }

    @Deprecated
    public void setGParamValue(String par1, Object par2) {
        GlobalParams.getInstance().setParamValue(par1, par2);
    }

    @Deprecated
    public void setSharePrefParamBooleanValue(String par1, boolean par2) {
        SharedPreferencesUtil.getInstance().setBoolean(curApp(), par1, par2);
    }

    @Deprecated
    public void setSharePrefParamIntValue(String par1, int par2) {
        SharedPreferencesUtil.getInstance().setInt(curApp(), par1, par2);
    }

    public void setShowGDPRSuccess(boolean par1) {
        VideoPromotionChecker.setReviewMode(par1);
    }

    /**
     * 更新用户信息
     *
     * @param uis
     */
    public void updateUserInfo(Map<String, Object> uis) {
        // A null or empty map returns at once and changes nothing.
        if (uis == null || uis.isEmpty()) {
            return;
        }

        for (String key : uis.keySet()) {
            // Keys are upper-cased before lookup, so "userName" updates USERNAME. The value is
            // stored as given, without conversion.
            if (userProps.containsKey(key.toUpperCase())) {
                userProps.put(key.toUpperCase(), uis.get(key));
            }
        }
    }

    @Deprecated
    public static void LogD(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    @Deprecated
    public static void LogE(String tag, String msg) {
        AppLog.e(tag, msg);
    }

    @Deprecated
    public static void LogI(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    public static UserApp curApp() {
        // Null context form of curApp(Context); the static helpers above use it when they need the
        // running application.
        return curApp(null);
    }

    @Deprecated
    public String getSharePrefParamValue(String par1, String par2) {
        return SharedPreferencesUtil.getInstance().getString(curApp(), par1, par2);
    }

    @Deprecated
    public void setSharePrefParamValue(String par1, String par2) {
        SharedPreferencesUtil.getInstance().setString(curApp(), par1, par2);
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context,Intent intent){
        // Logs a fixed debug line, then returns silently on a null intent. Otherwise it calls
        // Context.startActivity, so all the launch helpers above share this null check.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null){
            return;
        }
        context.startActivity(intent);
    }

    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int i){
        // Same logging and null-intent check as the startActivity wrapper, then forwards the
        // request code unchanged to Activity.startActivityForResult.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null){
            return;
        }
        activity.startActivityForResult(intent,i);
    }
}
