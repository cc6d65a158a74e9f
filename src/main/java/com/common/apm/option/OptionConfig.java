/*
 * Holds the settings an app passes to the APM in Apm.init: the context, device id, debug and
 * big-image flags, the extra-data, report and logger callbacks, and the four sampling percentages.
 * Each setter only stores its value and nothing is checked, so a null callback or a sampling
 * outside 0..100 stays as given. The three capture switches are final fields fixed to true, with
 * getters but no setters.
 */
package com.common.apm.option;

import android.content.Context;

import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.interfaces.ILogger;

/**
 * The APM's options, set by the app in Apm.init. Samplings are percentages of devices that report
 * (100: all, 0: none); Java crash, native crash and ANR capture are on.
 */
public class OptionConfig {

    /**
     * The same for every instance and returned as is by getSDKVersion.
     */
    private static final String SDK_VERSION = "1.0.0";

    private Context context;
    private String deviceId;
    private boolean debugMode;
    private boolean bigImageReport;
    /**
     * Final and initialized to true, so this class offers no way to turn Java crash, native crash
     * or ANR capture off.
     */
    private final boolean enableJavaCrash = true;
    private final boolean enableNativeCrash = true;
    private final boolean enableAnr = true;
    private EventDataExtInterface eventDataExtInterface;
    private EventDataReportInterface dataReportInterface;
    private ILogger logger;
    /**
     * Each sampling starts at 100, meaning every device reports, until setSampling or its own
     * setter replaces it.
     */
    private int javaCrashSampling = 100;
    private int nativeCrashSampling = 100;
    private int anrSampling = 100;
    private int errorSampling = 100;

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isBigImageReport() {
        return bigImageReport;
    }

    public void setBigImageReport(boolean bigImageReport) {
        this.bigImageReport = bigImageReport;
    }

    public boolean isEnableJavaCrash() {
        return enableJavaCrash;
    }

    public boolean isEnableNativeCrash() {
        return enableNativeCrash;
    }

    public boolean isEnableAnr() {
        return enableAnr;
    }

    public EventDataExtInterface getEventDataExtInterface() {
        return eventDataExtInterface;
    }

    public void setEventDataExtInterface(EventDataExtInterface eventDataExtInterface) {
        this.eventDataExtInterface = eventDataExtInterface;
    }

    public EventDataReportInterface getDataReportInterface() {
        return dataReportInterface;
    }

    /**
     * Stores the report callback that getDataReportInterface later returns; null is kept as null.
     */
    public void setEventDataReportListener(EventDataReportInterface dataReportInterface) {
        this.dataReportInterface = dataReportInterface;
    }

    public ILogger getLogger() {
        return logger;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    /**
     * Sets all four at once in the order Java crash, native crash, ANR, error; for example,
     * setSampling(100, 50, 0, 10) leaves native crash at 50 and error at 10.
     */
    public void setSampling(int javaCrash, int nativeCrash, int anr, int error) {
        this.javaCrashSampling = javaCrash;
        this.nativeCrashSampling = nativeCrash;
        this.anrSampling = anr;
        this.errorSampling = error;
    }

    public int getJavaCrashSampling() {
        return javaCrashSampling;
    }

    public void setJavaCrashSampling(int javaCrashSampling) {
        this.javaCrashSampling = javaCrashSampling;
    }

    public void setNativeCrashSampling(int nativeCrashSampling) {
        this.nativeCrashSampling = nativeCrashSampling;
    }

    public void setAnrSampling(int anrSampling) {
        this.anrSampling = anrSampling;
    }

    public int getErrorSampling() {
        return errorSampling;
    }

    public void setErrorSampling(int errorSampling) {
        this.errorSampling = errorSampling;
    }
}
