package com.uc.platform;

import android.os.Build;

/** The Android API level of the device. */
public final class SystemInfo {
    private SystemInfo() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
