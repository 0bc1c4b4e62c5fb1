package com.uc.platform;

import android.content.Context;

/** The application context, set once by the launcher activity before anything reads it. */
public final class PlatformContext {
    private static Context context;

    private PlatformContext() {
    }

    public static void init(Context activity) {
        context = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
    }

    public static Context getContext() {
        return context;
    }
}
