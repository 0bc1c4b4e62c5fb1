package com.uc.browser.mediaplayer;

import android.app.Activity;

import java.util.ArrayList;

import unnamed.StatsLogger;

/** The player screen's statistics codes, handed to the browser's statistics when the player exits. */
public final class PlayerStats {
    private static final ArrayList<String> codes = new ArrayList<String>();

    public static synchronized void init(Activity activity) {
        codes.clear();
    }

    public static synchronized void record(String code) {
        codes.add(code);
    }

    public static synchronized void flush(Activity activity) {
        for (String code : codes) {
            StatsLogger.logEvent(code);
        }
        codes.clear();
    }
}
