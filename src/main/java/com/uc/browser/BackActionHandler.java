package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

/**
 * Does what the Back key does, for a view's own "back" control: a Back press and release are
 * handed to the activity.
 */
public class BackActionHandler {
    private final Context context;

    public BackActionHandler(Context context) {
        this.context = context;
    }

    public void handleBack() {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }
}
