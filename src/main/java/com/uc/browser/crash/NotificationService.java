package com.uc.browser.crash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that keeps the browser's process alive while it runs; started at the end of
 * start-up and stopped when the browser exits. initialize marks the crash record of this run.
 */
public class NotificationService extends Service {
    private static long runStart;
    private static boolean running;

    /** Starts the record of this run (the time the browser came up). */
    public static void initialize() {
        runStart = System.currentTimeMillis();
    }

    public static long getRunStart() {
        return runStart;
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
