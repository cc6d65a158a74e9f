/*
 * Static front end of an APM reporting SDK. init runs the caller's callback on the single shared
 * OptionConfig, stores the context, and registers report abilities according to the config flags.
 * It then retries previously failed log uploads in the background. The public report methods need
 * a completed init: checkInit throws when debug mode is on, and otherwise logs and makes the call
 * a no-op. State lives in two static fields, and nothing here synchronizes access to them.
 */
package com.common.apm;

import report.UniversalDataHelper;

import ability.BigImageReportAbility;
import ability.CrashJavaReportAbility;
import ability.GeneralReportAbility;
import ability.U3dReportAbility;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.common.apm.ability.NativeReportAbility;
import com.common.apm.bean.ActiveEventBean;
import com.common.apm.bean.EventBean;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.interfaces.VoidReturnFunction;
import com.common.apm.option.OptionConfig;

import java.io.File;
import java.util.Map;

import util.ApmLogger;
import util.AppContext;
import util.ChannelProvider;
import util.DeviceInfo;

/**
 * APM上报sdk
 */
@Keep
public class Apm {
    private static final String TAG = "APM";
    /**
     * One instance for the whole process: the init callback mutates it and every registered
     * ability receives this same object.
     */
    private static final OptionConfig sOptionConfig = new OptionConfig();
    /**
     * Becomes true only after a non-null context is accepted; it blocks re-initialization and
     * gates the report methods.
     */
    private static boolean sHasInit = false;

    /**
     * Resends log files left over from earlier failed uploads, doing nothing when no data report
     * interface is configured. The work runs through ChannelProvider under the name
     * "apm_upload_fail".
     */
    private static void checkFailReportLog(final Context context) {
        if (sOptionConfig.getDataReportInterface() == null) {
            return;
        }
        ChannelProvider.execute(() -> {
            File[] listFiles = AppContext.listFailLogFiles(context);
            if (listFiles == null) {
                return;
            }
            for (File file : listFiles) {
                // Files without an underscore are skipped. The text before the first underscore is
                // passed as proName, so a file named "game_123" gives "game".
                if (!file.getName().contains("_")) {
                    continue;
                }
                String proName = file.getName().split("_")[0];
                // A file is deleted only when eventLogReport returns true, so failed files remain
                // for the next init to retry.
                if (sOptionConfig.getDataReportInterface().eventLogReport(file.getAbsolutePath(), proName)) {
                    AppContext.deleteFile(file.getAbsolutePath());
                }
            }
        }, "apm_upload_fail", false);
    }

    /**
     * Debug mode turns a missing init into an exception; release mode logs and returns false.
     */
    private static boolean checkInit() {
        if (!sHasInit) {
            String tip = "please init APM first!";
            if (sOptionConfig.isDebugMode()) {
                throw new IllegalStateException(tip);
            } else {
                Log.d(TAG, tip);
                return false;
            }
        }
        return true;
    }

    public static OptionConfig getOptionConfig() {
        return sOptionConfig;
    }

    /**
     * 启动apm
     *
     * @param optionConfig 选项配置
     */
    public static void init(final Context context, final VoidReturnFunction<OptionConfig> optionConfig) {
        // A second init is ignored completely, including its configuration callback.
        if (sHasInit) {
            return;
        }
        // The callback runs before the context check so it can turn on debug mode, which decides
        // whether a null context throws or is only logged.
        if (optionConfig != null) {
            optionConfig.operate(sOptionConfig);
        }
        if (context == null) {
            String tip = "APM init param error! context is null!";
            if (sOptionConfig.isDebugMode()) {
                throw new NullPointerException(tip);
            } else {
                Log.e(TAG, tip);
                // sHasInit stays false here, so a later init can try again, and that call would
                // run its callback on the same config.
                return;
            }
        }
        // The context is stored and the flag set before abilities are registered and the retry
        // starts, because both read the context from the config.
        sOptionConfig.setContext(context);
        sHasInit = true;
        registerAbility();
        checkFailReportLog(context);
    }

    public static void nativeTestCrash() {
        NativeReportAbility.nativeTestCrash(0);
    }

    /**
     * 注册上报能力
     */
    private static void registerAbility() {
        // The general ability is always registered; the big-image, crash and native abilities
        // depend on their flags.
        GeneralReportAbility.getInstance().register(sOptionConfig);

        /* 大图监听 */
        if (sOptionConfig.isBigImageReport()) {
            BigImageReportAbility.getInstance().register(sOptionConfig);
        }
        /* java crash监听 */
        if (sOptionConfig.isEnableJavaCrash()) {
            // Double-checked creation of the shared crash handler, so concurrent callers end up
            // with one instance.
            if (CrashJavaReportAbility.instance == null) {
                synchronized (CrashJavaReportAbility.class) {
                    if (CrashJavaReportAbility.instance == null) {
                        CrashJavaReportAbility.instance = new CrashJavaReportAbility();
                    }
                }
            }
            CrashJavaReportAbility crashAbility = CrashJavaReportAbility.instance;
            // The config is refreshed even when the handler was already registered.
            crashAbility.optionConfig = sOptionConfig;
            String message;
            // Without this guard, a second registration would store crashAbility itself as its own
            // previous handler.
            if (crashAbility.registered) {
                message = "has registered!";
            } else {
                crashAbility.registered = true;
                ApmLogger.log("CrashJavaReportAbility", "start register", 2);
                // keep the previous handler so the crash can be passed on after reporting
                crashAbility.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(crashAbility);
                message = "end register";
            }
            ApmLogger.log("CrashJavaReportAbility", message, 2);
        }
        /* native crash监听 */
        /* native anr监听 */
        if (sOptionConfig.isEnableNativeCrash() || sOptionConfig.isEnableAnr()) {
            NativeReportAbility.getInstance().register(sOptionConfig);
        }
        // The U3d ability is never registered; it only receives the config, which
        // reportJavaException and reportU3dException need.
        U3dReportAbility u3dReportAbility = U3dReportAbility.getInstance();
        u3dReportAbility.optionConfig = sOptionConfig;
    }

    /**
     * Builds an ActiveEventBean with standard SDK and device fields, then adds the caller's
     * parameters, and hands it to the data report interface.
     */
    public static void reportActiveEvent(String eventId, Map<String, Object> paramData) {
        if (!checkInit()) {
            return;
        }
        UniversalDataHelper dataHelper = UniversalDataHelper.getInstance(sOptionConfig);
        EventDataReportInterface dataReportInterface = dataHelper.optionConfig.getDataReportInterface();
        if (dataReportInterface == null) {
            Log.i("UniversalDataHelper", "EventDataDoneCallback is null, don't do anything!");
        } else {
            EventBean bean = new ActiveEventBean(eventId);
            bean.put("apm_version", dataHelper.optionConfig.getSDKVersion());
            bean.put("_os_version", DeviceInfo.getOsVersion());
            // total memory in MB
            bean.put("_memory_size", (int) (DeviceInfo.getTotalMemory(dataHelper.optionConfig.getContext()) / 1048576L));
            bean.putAll(paramData);
            dataReportInterface.eventDataReport(bean, false);
        }
    }

    /**
     * 上报Java层异常
     *
     * @param throwable 异常对象
     */
    public static void reportJavaException(Throwable throwable) {
        // Both exception reporters return silently when init has not run in release mode.
        if (!checkInit()) {
            return;
        }
        // Java exceptions are routed through the U3d ability, the same path as reportU3dException.
        U3dReportAbility.getInstance().report(throwable);
    }

    /**
     * 上报u3d异常
     *
     * @param exceptionType       异常类型
     * @param condition           异常原因
     * @param stackTrace          异常堆栈
     * @param threadName          线程名称
     * @param entersBackStageTime 是否进入后台
     */
    public static void reportU3dException(int exceptionType,
                                          String condition,
                                          String stackTrace,
                                          String threadName,
                                          boolean entersBackStageTime) {
        if (!checkInit()) {
            return;
        }
        U3dReportAbility.getInstance().report(exceptionType, condition, stackTrace, threadName, entersBackStageTime);
    }
}
