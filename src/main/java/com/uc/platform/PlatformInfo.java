package com.uc.platform;

import android.content.Context;

/** Where the application keeps its files. */
public final class PlatformInfo {
    private static final PlatformInfo instance = new PlatformInfo();

    private PlatformInfo() {
    }

    public static PlatformInfo getInstance() {
        return instance;
    }

    /** The application's data directory, without a trailing separator. */
    public String getDataDir() {
        Context context = PlatformContext.getContext();
        return context == null ? "" : context.getApplicationInfo().dataDir;
    }
}
