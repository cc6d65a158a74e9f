/*
 * Holds one process-wide object that keeps the Application from UserAppEnv, the context passed at
 * start and a map of named startup tasks, plus static flags for app start and exit. initSdk wires
 * the key-value store, thread-pool logging, channel and promo setup, encryption data and a Volley
 * interceptor that reports each request outcome to RequestStatisticHelper. Startup tasks are added
 * with registerTask, closed with markTaskFinished and checked with isAllTasksFinished; tasks not
 * run on every launch keep their finished flag in shared preferences across launches. exitApp
 * saves global data, sends a close event, kills processes named after the package and exits. The
 * remaining static methods pass straight through to device, preference, logging, channel and
 * thread-pool helpers.
 */
package com.common.common;

import app.analytics.RequestStatisticHelper;
import app.analytics.StatisticHelper2;
import promo.PromoInitializer;
import sampling.Reporter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.UserAppEnv;
import com.common.common.store.CMStore;
import com.common.common.store.StoreConfig;
import com.common.common.utils.ActivityLifecycleManager;
import com.common.common.utils.AppLog;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.ErrorReporter;
import com.common.common.utils.EventTracker;
import com.common.common.utils.FilePathUtils;
import com.common.common.utils.GlobalParams;
import com.common.common.utils.MessageDialogUtils;
import com.common.common.utils.PackageInstallHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.VersionHelper;
import com.common.common.workmanager.ThreadPoolFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * 程序全局上下文
 * 
 */
public class AppContext {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * reference to a half-built object.
	 */
	private static volatile AppContext instance;
	/**
	 * Static, so it is shared by the whole process; onAppStarted uses it to log the start message
	 * only on the first call.
	 */
	protected static boolean appStarted = false;
	/**
	 * Set by exitApp just before processes are killed, read by isAppExited, and cleared only by
	 * resetExiting.
	 */
	protected static boolean exiting = false;
	private boolean autoStart = true;

	private boolean pending = false;
	private List<Listener> listeners;
    protected boolean restored = false;
    protected boolean ready;

    private static boolean debugFlag;

    protected Context context = null;

	private Application app;

	public interface Listener {
		void onCompleted();
	}

	public AppContext() {
		// The cast expects UserAppEnv.getAppMain() to return an Application; getApplication and
		// every preference wrapper below read this field.
		app = (Application)UserAppEnv.getAppMain();
	}

	public static String cachedAppTag ;

	/**
	 * 当前Activity的名称
	 */
	public static String currentActivityName = "";

    /**
     * The outer check skips locking once the instance exists; the inner check, under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static AppContext getInstance() {
		if (instance == null) {
			synchronized (AppContext.class) {
				if (instance == null) {
					instance = new AppContext();
				}
			}
		}
		return instance;
	}


	
	/**
	 * 退出应用程序
	 */
	public void exitApp() {
		// The order matters: saving data and firing the close events must come before
		// killAppProcesses and System.exit, because either of those ends the process.
		logLifecycle("app exit..");
		AppContext.getInstance().saveData();
		CommonConfigUtils.onEvent("app", "app_close");
		CommonConfigUtils.onNewEvent("app_close");
		EventTracker.onStart(AppContext.getApplication());
		exiting = true;
		killAppProcesses(AppContext.getApplication());
		System.exit(0);
	}

	/**
	 * Collects matching pids first and kills them afterwards, so the process list is fully walked
	 * before any kill. Only processes whose name equals the package name exactly are matched, so a
	 * process whose name adds a suffix stays alive. A null context or an empty or null process
	 * list does nothing, and any exception is printed and swallowed.
	 */
	public static void killAppProcesses(Context context) {
		try {
			if (context != null) {
				ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				//进程列表
				List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
				Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
				if (mRunningProcess != null && !mRunningProcess.isEmpty()) {
					iterator = mRunningProcess.iterator();
				}
				if (iterator != null) {
					List<Integer> killedProcessIds = new ArrayList<>();
					ActivityManager.RunningAppProcessInfo appProcess;
					int pid = 0;
					//当前应用的包名
					String mPackageName = context.getPackageName();
					while (iterator.hasNext()) {
						appProcess = iterator.next();
						pid = appProcess.pid;
						if (appProcess.processName.equals(mPackageName)) {
							killedProcessIds.add(pid);
						}
					}
					// A pid of 0 is skipped rather than passed to killProcess.
					for (int n : killedProcessIds) {
						if (n != 0) {
							logInfo("COM-BaseActivity", "killProcess：" + n);
							android.os.Process.killProcess(n);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static Application getApplication() {
		return getInstance().app;
	}
	
	/**
	 * 当前activity的Context
	 */
	public Context getContext() {
		return context;
	}

	public static void setAppType(AppType appType) {
		AppConfig.appType = appType;
	}
	
	public boolean isAllTasksFinished() {
        // With no task registered the answer is true, so startup never waits on an empty map.
        if (taskStatus.size() == 0) {
            logInfo("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }
        Set<Entry<String, Boolean>> taskList = taskStatus.entrySet();
		for(Entry<String, Boolean> entry : taskList){
			// A null value counts as unfinished. The method returns at the first unfinished task
			// it finds, and because taskStatus is a HashMap, which task gets logged is not fixed.
			if (entry.getValue() == null || !entry.getValue().booleanValue()) {
				if (entry.getKey() != null)
					logInfo("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
				return false;
			}
		}
		return true;
	}


	private void initWorkManager() {
		// The thread pool gets the current debug-logging flag and a reporter: plain messages go to
		// AppLog.debug, and thread-info maps are sent asynchronously as the "cmwm_thread_info"
		// statistic event.
		ThreadPoolFacade.setupLogging(isDebugLogging(), "0", new Reporter() {

			@Override
			public void logEvent(String tag, String message) {
				AppLog.debug(tag, message);
			}

			@Override
			public void logMap(HashMap<String, Object> info) {
				StatisticHelper2.trackEventAsync("cmwm_thread_info", info);
			}

		});
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	public void saveData() {
		GlobalParams.getInstance().saveData(AppContext.getApplication());
	}
	
	public void notifyListeners() {
		// Null entries and a null list are both skipped, so notifying is harmless before any
		// listener is added.
		if (listeners != null) {
			for (Listener listener : listeners) {
				if (listener != null) {
					listener.onCompleted();
				}
			}
		}
	}

    public void initSdk() {
        // The store is set up first and the request interceptor last, so the encryption data from
        // initEncryption is already in VolleySingleton before the interceptor is registered.
        initStore(app);
		initWorkManager();
		ChannelProvider.getInstance().init(app);
        PromoInitializer.init(app);
		initEncryption();

		VolleySingleton.registerIntercepter(new RequestIntercepter() {

			@Override
			public boolean isNetworkReachable() {
				// Always reports the network as reachable, whatever the real connection state.
				return true;
			}

			@Override
			public boolean isRequestOnIntercept(String urlKey, String bizName) {
				// Returns true only when request statistics are enabled and bizName is on the
				// whitelist. A "remotecfg" request whose URL contains "appUpgrade" returns false
				// even if "remotecfg" is whitelisted. Example: bizName "remotecfg" with URL
				// ".../appUpgrade" gives false; bizName "remotecfg" with any other URL gives true
				// if it is whitelisted.
				boolean result = false;
				if (RequestStatisticHelper.getInstance().isStatisticEnabled()) {
					List<String> bizWhitelist = RequestStatisticHelper.getInstance().getBizWhitelist();
					if (bizName != null && bizName.equals("remotecfg")) AppLog.debug("COM-UserAppHelper", "CONFIG URL = " + urlKey);
					if (bizName != null && bizName.equals("remotecfg") && (urlKey.contains("appUpgrade")) ) return false;
					if (bizName != null && bizWhitelist.contains(bizName) ) result = true;
				}
				return result;
			}

			@Override
			public void networkOnCodeFail(String urlKey, String bizName, String requestId, String logCode, int state, String msg) {
				// An empty or null message becomes "" before it is passed on, so the statistic
				// helper never gets a null message.
				msg = (TextUtils.isEmpty(msg)) ? "" : msg;
				RequestStatisticHelper.getInstance().reportStatusCodeFail(urlKey, bizName, logCode, msg, requestId, state);
			}

			@Override
			public void networkOnFail(String urlKey, String bizName, String requestId, int state, String msg) {
				msg = (TextUtils.isEmpty(msg)) ? "" : msg;
				RequestStatisticHelper.getInstance().reportDefaultFail(urlKey, bizName, msg, requestId, state);
			}

			@Override
			public void networkOnStart(String urlKey, String bizName, String requestId) {
				// An empty or null request id becomes "", so start and success reports always
				// carry a non-null id.
				requestId = (TextUtils.isEmpty(requestId)) ? "" : requestId;
				RequestStatisticHelper.getInstance().reportStart(urlKey, bizName, requestId);
			}

			@Override
			public void networkOnSuccess(String urlKey, String bizName, int state, String requestId) {
				requestId = (TextUtils.isEmpty(requestId)) ? "" : requestId;
				RequestStatisticHelper.getInstance().reportSuccess(urlKey, bizName, requestId, state);
			}

			@Override
			public void networkOnTimeoutFail(String urlKey, String bizName, String requestId, int state, String msg) {
				msg = (TextUtils.isEmpty(msg)) ? "" : msg;
				RequestStatisticHelper.getInstance().reportTimeout(urlKey, bizName, requestId, state);
			}
		});
	}

	public void restoreAppInfo() {
		// Runs its body only once per instance, so the restore message is logged a single time
		// even if this is called again.
		if (!restored) {
			restored = true;
			logLifecycle("还原应用信息了");
		}
	}

	private void initEncryption() {
		// Each value falls back to "" when the config key is missing, and all three are passed on
		// as read.
		String appid = ConfigReader.getString("APISIX_APPID", "");
		String key = ConfigReader.getString("APISIX_KEY", "");
		String pubKey = ConfigReader.getString("APISIX_PUBLIC_KEY", "");

		VolleySingleton.initEncryptionData(appid, key, pubKey);
	}

 	public void onAppStarted(Context context) {
    	// The start message is logged only once per process, but the context is replaced on every
    	// call, so getContext returns whatever context was passed last.
    	if(!appStarted) {
    		logLifecycle("app started...");
    		appStarted = true;
    	}
    	this.context = context;
	}
    
	public void setCurrentActivity(Activity activity) {
		// A null activity leaves the previous name in place instead of clearing it.
		if (activity != null) {
			currentActivityName = activity.getClass().getName();
		}
	}

    private void initStore(final Context context) {
        // The store config reads debug logging live from AppConfig on each call, so changing
        // AppConfig.debugLogging later also changes the store's debug mode and whether its
        // messages reach Log.i.
        CMStore.init(context, new StoreConfig() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isDebugMode() {
               return AppContext.isDebugLogging();
            }

            @Override
            public void log(String TAG, String logContent) {
                if (AppContext.isDebugLogging()) {
                    Log.i(TAG, logContent);
                }
            }
        });
    }

	/**
	 * Maps a task name to whether it has finished; registerTask adds entries and markTaskFinished
	 * sets them to true.
	 */
	private Map<String, Boolean> taskStatus = new HashMap<>();
	
	/**
	 * A task already marked true returns at once, so a repeated call neither logs nor writes the
	 * preference again. An unknown name is still added as finished.
	 */
	public void markTaskFinished(final String taskName, boolean everyTime) {
		if (taskStatus.containsKey(taskName)) {
			if (taskStatus.get(taskName)) {
                return ;
            }
		}
		taskStatus.put(taskName, true);
        // Only tasks not run on every launch are persisted, under a decoded prefix plus the task
        // name, which is the same key registerTask reads. Example: marking "ads" with everyTime
        // false stores true, so on the next launch registerTask("ads", false) starts it as
        // finished.
        if (!everyTime) {
            SharedPreferencesUtil.getInstance().setBoolean(getApplication(),
                    StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}) + taskName, true);
        }
		logInfo("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + everyTime + ")");

	}

	/**
	 * Call this before markTaskFinished for the same name: put overwrites the entry, so
	 * registering an every-time task after it was marked resets it to false.
	 */
	public void registerTask(String taskName, boolean everyTime) {
		boolean finished = false;
		if (!everyTime) {
			// Starts from false and reads the stored flag only for tasks not run every time;
			// every-time tasks always begin unfinished.
			finished = SharedPreferencesUtil.getInstance().getBoolean(getApplication(),
					StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}) + taskName, false);
		}
		taskStatus.put(taskName, finished);
		logInfo("COM-UserAppHelper", "" + taskName + ",是否每次启动任务:" + everyTime + "" + finished + ")");
	}
	
	public boolean isAutoStart() {
		return autoStart;
	}

	public boolean isRestored() {
		return restored;
	}

	/**
	 * 应用未初始化时也视为已退出
	 */
	public static boolean isAppExited() {
		// With no Application yet the app counts as exited, whatever exiting holds.
		if (getApplication() == null) {
			return true;
		}
		return exiting;
	}

	public void resetExiting() {
		exiting = false;
	}

	/**
	 * 程序debug标志
	 */

    public static boolean isDebugFlagSet() {
        return debugFlag;
    }

    public static boolean isDebugLogging() {
        return AppConfig.debugLogging;
    }

    public static void enableDebug() {
        AppContext.debugFlag = true;
    }

    public static int getStoredValue() {
        // Returns -2 when nothing has been stored under the decoded key; setStoredValue writes to
        // the same key.
        return AppContext.getIntPreference(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), -2);
    }

    public static void setStoredValue(int value) {
        setIntPreference(StringDecoder.CryptoUtil.decode(new byte[]{}, new byte[]{}), value);
    }

    public static boolean isTestEnvironment() {
        String appId = AppContext.getAppId();
        // True only when both the app id check and the config boolean, which defaults to false,
        // hold.
        return appId.contains("")
                && ConfigReader.getBoolean("", false);
    }

    /**
     * 设置Debug级别
     */
    public static void setDebugLevel(int level) {
    	logLifecycle("setAppDebugStatic---debug:" + level);
        // Stored under "COM-game-debug", the same key resolveDebugLevel reads.
        AppContext.setIntPreference("COM-game-debug", level);
    }

    /**
     * 获取Debug级别
     */
    public static int resolveDebugLevel(int debugLevel) {
        // Level 1 returns the stored value, defaulting to 0. Level 3 returns 1 only when the
        // stored value is exactly 1 and AppLog debugging is on. Any other level returns 0.
        // Example: with 2 stored, level 1 gives 2 and level 3 gives 0.
        int result = 0;

        switch (debugLevel) {
            case 1:
                result = AppContext.getIntPreference("COM-game-debug", 0);
                break;
            case 3:
                result = (AppContext.getIntPreference("COM-game-debug", 0) == 1 &&
                        AppLog.isDebugEnabled()) ? 1 : 0;
                break;
            default:
                break;
        }
        logLifecycle("getAppDebugStatic---debugLevel:" + debugLevel + ",result:" + result);

        return result;
    }

    @Deprecated
    public static String getAppId() {
        // The deprecated methods from here on each forward one call to a helper. The preference
        // wrappers all pass getApplication() as the context, so they depend on the Application set
        // in the constructor.
        return ChannelProvider.getInstance().getAppId();
    }

    @Deprecated
    public static String getAppChannel(Context context) {
        return VersionHelper.getInstance().getAppChannel(context);
    }

    @Deprecated
    public static String getAppIdentifier() {
        return ChannelProvider.getInstance().getAppId();
    }

    @Deprecated
    public static String getAppDataDir(Context context) {
        return FilePathUtils.getAppDataDir(context);
    }

    public static String getAppTypeName() {
        return AppConfig.appType.name;
    }

    @Deprecated
    public static boolean isDebugEnabled() {
        return AppLog.isDebugEnabled();
    }

    @Deprecated
    public static void setLogUpload(boolean flag) {
        VideoPromotionChecker.setLogUpload(flag);
    }

    @Deprecated
    public static ExecutorService getThreadPool() {
        return ThreadPoolFacade.getCachedPool();
    }

    @Deprecated
    public static void setStatistics(boolean isEnable) {
        StatisticHelper2.setDebugMode(isEnable);
    }

    @Deprecated
    public static void handleIntent(Intent intent) {
        GlobalParams.getInstance().handleIntent(intent);
    }

    @Deprecated
    public static Map<String, Object> getSessionData(String key) {
        return GlobalParams.getInstance().getSessionData(key);
    }

    @Deprecated
    public static void setGlobalParam(String value) {
        GlobalParams.getInstance().setGlobalParam(value);
    }

    @Deprecated
    public static void setUserCookie(String cookie) {
        ErrorReporter.getInstance().setUserCookie(cookie);
    }

    @Deprecated
    public static void saveStringData(Context context, String file, String key) {
        MessageDialogUtils.getInstance().showAlert(context, file, key);
    }

    @Deprecated
    public static void saveUserData(Context context, String key) {
        ErrorReporter.getInstance().saveUserData(context, key);
    }

    @Deprecated
    public static void saveUserFlag(Context context, String key, boolean value) {
        ErrorReporter.getInstance().saveUserFlag(context, key, value);
    }

    @Deprecated
    public static String getStringPreference(String key, String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(), key, defaultValue);
    }

    @Deprecated
    public static void setStringPreference(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), key, value);
    }

    @Deprecated
    public static void setIntPreference(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(AppContext.getApplication(), key, value);
    }

    @Deprecated
    public static int getIntPreference(String key, int defaultValue) {
        return SharedPreferencesUtil.getInstance().getInt(AppContext.getApplication(), key, defaultValue);
    }

    @Deprecated
    public static void setBooleanPreference(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(AppContext.getApplication(), key, value);
    }

    @Deprecated
    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(AppContext.getApplication(), key, defaultValue);
    }

    @Deprecated
    public static Activity getCurrentActivity() {
        return ActivityLifecycleManager.getInstance(AppContext.getApplication()).getTopActivity();
    }

    @Deprecated
    public static List<Activity> getActivityStack() {
        return ActivityLifecycleManager.getInstance(AppContext.getApplication()).getActivities();
    }

    @Deprecated
    public static boolean hasActivity() {
        // The value returned is ActivityLifecycleManager's isInBackground result.
        return ActivityLifecycleManager.getInstance(AppContext.getApplication()).isInBackground();
    }

    @Deprecated
    public static void logDebug(String log) {
        AppLog.info("COM-UserAppHelper", log);
    }

    @Deprecated
    public static void logLifecycle(String log) {
        AppLog.debug("COM-UserAppHelper", log);
    }

    @Deprecated
    public static void logInfo(String tag, String log) {
        AppLog.debug(tag, log);
    }

    @Deprecated
    public static boolean isRooted() {
        return DevicesUtils.isRooted();
    }

    @Deprecated
    public static String getChannelId() {
        return ChannelProvider.getInstance().getChannelIdText();
    }

    @Deprecated
    public static String getSystemVersion() {
        return VideoPromotionChecker.getSystemVersion();
    }

    @Deprecated
    public static String getAppVersion(Context context) {
        return VideoPromotionChecker.getAppVersion(context);
    }

    @Deprecated
    public static int getFileStatus(Context context, File file) {
        return PackageInstallHelper.getInstance().getFileStatus(context, file);
    }

    @Deprecated
    public static String getDeviceId() {
        return DevicesUtils.getDeviceId();
    }

    @Deprecated
    public static String getDeviceSerial(Context context) {
        // The value returned is DevicesUtils.getCountryCode for the given context.
        return DevicesUtils.getCountryCode(context);
    }

    @Deprecated
    public static String getDeviceUuid() {
        return DevicesUtils.generateUuid();
    }

    @Deprecated
    public static String getDeviceModel() {
        return DevicesUtils.getDeviceModelInfo();
    }

    public static String getDeviceInfo(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    @Deprecated
    public static String getDeviceName(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    @Deprecated
    public static String getDeviceTag(boolean isMd5) {
        return DevicesUtils.getOrCreateDeviceId(isMd5);
    }

    @Deprecated
    public static long getStorageSize() {
        return PackageInstallHelper.getInstance().getStorageSize(AppContext.getApplication());
    }

    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return FilePathUtils.getFileUri(context, file);
    }

    public static String getPushToken() {
        return UnionIdUtils.getInstance().getCachedUmengAppKey();
    }

    @Deprecated
    public static String getSessionToken() {
        return GlobalParams.getInstance().getSessionToken();
    }

    @Deprecated
    public static String getSignature() {
        return VideoPromotionChecker.getSignature(AppContext.getApplication());
    }

    /** This context; getContext() gives the context passed to the last onAppStarted (UnityActivity). */
    public static AppContext getActivityTracker() {
        return getInstance();
    }

    public static Application getAppContext() {
        return getApplication();
    }

    public static String getAppType() {
        return getAppTypeName();
    }

    /** The app's id towards the servers (the "aid" field), as getPushToken. */
    public static String getApplicationId() {
        return getPushToken();
    }

    public static String getChannel() {
        return ChannelProvider.getInstance().getAppChannel();
    }

    public static String getVersionName(Context context) {
        return VersionHelper.getInstance().getVersionName(context);
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static ExecutorService getExecutor() {
        // Returns the same cached pool as the deprecated getThreadPool.
        return ThreadPoolFacade.getCachedPool();
    }

    public static String getLocaleString() {
        return DevicesUtils.getLocaleString(getApplication());
    }

    public void loadTaskStatus(String taskName, boolean everyTime) {
        // Behaves exactly like registerTask, with the same overwrite rule.
        registerTask(taskName, everyTime);
    }

    public static boolean isShuttingDown() {
        // Same result as isAppExited: true before the Application exists or once exitApp has set
        // exiting.
        return isAppExited();
    }

    public static String getDeviceId(boolean useAndroidId) {
        return DevicesUtils.getOrCreateDeviceId(useAndroidId);
    }

    /** An ISO-8601 billing period ("P1M", "P1Y", "P1W", "P3D") as text, e.g. "1 month". */
    public static String formatBillingPeriod(String period) {
        // matches() needs the whole string to fit one number and one unit, so a combined period
        // such as "P1Y2M" is returned unchanged.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("P(\\d+)([DWMY])").matcher(period);
        if (!m.matches()) {
            return period;
        }
        String unit = m.group(2).equals("D") ? "day" : m.group(2).equals("W") ? "week" : m.group(2).equals("M") ? "month" : "year";
        // The plural "s" is dropped only when the count text is exactly "1". Example: "P3D" gives
        // "3 days", "P1M" gives "1 month", and "P01M" gives "01 months".
        return m.group(1) + " " + unit + ("1".equals(m.group(1)) ? "" : "s");
    }
}
