/*
 * Rates the device 0, 1 or 2 from its total memory, read by DevicesUtils, and its fastest CPU
 * core's maximum frequency, read from sysfs once and cached. Unknown memory gives -1.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * A rough device class from memory and CPU: 0 low, 1 middle, 2 high; -1 when unknown.
 */
public class DeviceLevelChecker {
    private static final long GB = 1024L * 1024L * 1024L;
    private static long cpuMaxFreq = -1;

    /** Highest CPU core frequency in kHz; 0 when it can't be read. */
    public static long getCpuMaxFreq() {
        // -1 means not yet read; a result of 0 is cached too, so failed reads are not retried.
        if (cpuMaxFreq < 0) {
            long max = 0;
            int cores = Math.max(1, DevicesUtils.getCpuCount());
            for (int i = 0; i < cores; i++) {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                try (BufferedReader r = new BufferedReader(new FileReader(path))) {
                    // A core whose file is missing or unreadable is skipped.
                    max = Math.max(max, Long.parseLong(r.readLine().trim()));
                } catch (Exception ignored) {
                }
            }
            cpuMaxFreq = max;
        }
        return cpuMaxFreq;
    }

    public static String getHardwareModel() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static int getDeviceLevel(Context context) {
        long memory = DevicesUtils.getTotalMemory(context);
        if (memory <= 0) {
            return -1;
        }
        long freq = getCpuMaxFreq();
        // e.g. 4 GB with 2000000 kHz is neither low nor high and gives 1; 8 GB with no readable
        // frequency gives 2; 2 GB gives 0.
        if (memory < 3 * GB || (freq > 0 && freq < 1800000)) {
            return 0;
        }
        if (memory >= 6 * GB && (freq == 0 || freq >= 2400000)) {
            return 2;
        }
        return 1;
    }

    public static boolean isDeviceLevelUnknown(Context context) {
        return getDeviceLevel(context) < 0;
    }
}
