package com.uc.browser;

import android.app.Application;

/**
 * The browser's application: keeps the process start time and the times start-up and the last
 * resume took.
 */
public class UCBrowser extends Application {
    /** When the process started (ms). */
    public static long startTime = System.currentTimeMillis();
    /** How long the last start took until the home page was ready (ms). */
    public static long startupDuration;
    /** When the browser activity was last resumed (ms). */
    public static long lastResumeTime;

    @Override
    public void onCreate() {
        startTime = System.currentTimeMillis();
        super.onCreate();
    }
}
