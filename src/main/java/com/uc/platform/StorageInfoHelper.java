/*
 * Reports the first supported ABI, the Features line of /proc/cpuinfo, and the total and free
 * bytes of the data partition, each falling back to "" or 0 on failure.
 */
package com.uc.platform;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU and internal-storage facts for the update request.
 */
public final class StorageInfoHelper {
    public static String getCpuArch() {
        // An empty ABI array gives "" rather than an index error.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The "Features" line of /proc/cpuinfo, or "" when it cannot be read. */
    public static String getCpuFeatures() {
        // Try-with-resources closes the reader on every path, including the early return from
        // inside the loop.
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = in.readLine()) != null;) {
                if (line.startsWith("Features")) {
                    // For "Features : swp half thumb", everything after the first ':' is trimmed,
                    // giving "swp half thumb".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static long getTotalRom() {
        try {
            // A result of 0 comes from the catch, so it marks a failed StatFs rather than a real
            // size.
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAvailableRom() {
        try {
            // The available byte count excludes blocks reserved for the system, so it is at most
            // the total.
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
