package com.uc.platform;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/** The device's API level and screen size. */
public final class DeviceInfo {
    /** A screen size in pixels. */
    public static final class ScreenSize {
        public final int width;
        public final int height;

        ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final DeviceInfo instance = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The current screen size (it swaps with the orientation); 0 x 0 before a context is known. */
    public ScreenSize getScreenSize() {
        Context context = PlatformContext.getContext();
        if (context == null) {
            return new ScreenSize(0, 0);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new ScreenSize(dm.widthPixels, dm.heightPixels);
    }
}
