/*
 * checkMemory asks ActivityManager for system memory and logs the total, the available memory and
 * the low-memory threshold through formatBytes. logProcessMemory then logs this process's PSS and
 * dirty pages for the dalvik, native and other heaps, and checkMemory returns the system
 * low-memory flag. Debug.MemoryInfo figures are in kilobytes, so they go through formatKilobytes,
 * which scales them to bytes before reusing formatBytes.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.math.BigDecimal;

public class MemoryUtil {

    private static final String TAG = "MemoryUtil";
    private static void log(String text){
        AppLog.logMessage(TAG, text);
    }

    private static void logProcessMemory(ActivityManager activityManager) {
        // Asks only about the current process id; entry 0 is read only after checking that the
        // array is not empty.
        Debug.MemoryInfo[] pmInfos = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});

        if (pmInfos.length > 0) {
            log("-PSS memoryInfo,totalPss: " + formatKilobytes(pmInfos[0].getTotalPss()));

            int dalvikPss = pmInfos[0].dalvikPss;
            int privateDirty = pmInfos[0].dalvikPrivateDirty;
            int sharedDirty = pmInfos[0].dalvikSharedDirty;
            log(" dalvikPss: " + formatKilobytes(dalvikPss));
            log(" privateDirty: " + formatKilobytes(privateDirty));
            log(" sharedDirty: " + formatKilobytes(sharedDirty));

            log("\n");

            int nativePss = pmInfos[0].nativePss;
            privateDirty = pmInfos[0].nativePrivateDirty;
            sharedDirty = pmInfos[0].nativeSharedDirty;
            log(" nativePss: " + formatKilobytes(nativePss));
            log(" privateDirty: " + formatKilobytes(privateDirty));
            log(" sharedDirty: " + formatKilobytes(sharedDirty));

            int otherPss = pmInfos[0].otherPss;
            privateDirty = pmInfos[0].otherPrivateDirty;
            sharedDirty = pmInfos[0].otherSharedDirty;
            log(" otherPss: " + formatKilobytes(otherPss));
            log(" privateDirty: " + formatKilobytes(privateDirty));
            log(" sharedDirty: " + formatKilobytes(sharedDirty));
        }
    }

    // 转换功能
    private static final int KB = 1024;// 定义KB的计算常量

    /**
     * E.g. 2048 KB becomes 2097152 bytes, which formatBytes renders as 2.00MB.
     */
    public static String formatKilobytes(double kb) {
        return formatBytes(kb * KB);
    }

    /**
     * Divides by 1024 step by step and returns at the first unit where the next division drops
     * below 1, keeping the previous quotient rounded half-up to two places; e.g. 1536 gives 1.5
     * KB, then 0.0015 MB, so the result is 1.50KB.
     */
    public static String formatBytes(double bytes) {
        double result = bytes / KB;
        if (result < 1) {
            // Below 1024 the raw double is returned without rounding, e.g. 512 becomes 512.0Byte.
            return bytes + "Byte";
        }
        double result1 = result;
        result = result / KB;
        if (result < 1) {
            return new BigDecimal(Double.toString(result1)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        result1 = result;
        result = result / KB;
        if (result < 1) {
            return new BigDecimal(Double.toString(result1)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        result1 = result;
        result = result / KB;
        if (result < 1) {
            return new BigDecimal(Double.toString(result1)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Values of 1024 GB or more stop here, since there is no larger unit.
        return new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public static boolean checkMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        log("系统总内存:" + formatBytes(memoryInfo.totalMem));
        log("系统剩余内存:" + formatBytes(memoryInfo.availMem));
        log("系统剩余内存低于 " + formatBytes(memoryInfo.threshold) + " 时视为低内存运行");
        log("系统是否处于低内存运行：" + memoryInfo.lowMemory);
        logProcessMemory(activityManager);
        // Returns the system-wide flag, which does not reflect this process's own usage.
        return memoryInfo.lowMemory;
    }
}
