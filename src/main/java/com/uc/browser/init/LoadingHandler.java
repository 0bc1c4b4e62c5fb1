package com.uc.browser.init;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Drives the loading dots: message 1 advances them one step (the view queues the next one).
 */
final class LoadingHandler extends Handler {
    private final ViewInitialLoading view;

    LoadingHandler(ViewInitialLoading view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            view.animateDots();
        }
    }
}
