package com.uc.platform;

import android.os.Build;

/** Whether the device can run the native platform part (an ARM processor). */
public final class PlatformSupport {
    private PlatformSupport() {
    }

    public static boolean isSupported() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String abi : abis) {
                if (abi != null && abi.startsWith("arm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
