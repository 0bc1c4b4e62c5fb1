package com.uc.browser;

import android.app.Activity;
import android.view.WindowManager;

/** The window flags the page engine asks for: full screen and keeping the screen on. */
final class Item {
    private final Activity activity;

    Item(Activity activity) {
        this.activity = activity;
    }

    void apply(boolean fullScreen, boolean keepScreenOn) {
        set(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreen);
        set(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn);
    }

    private void set(int flag, boolean on) {
        if (on) {
            activity.getWindow().addFlags(flag);
        } else {
            activity.getWindow().clearFlags(flag);
        }
    }
}
