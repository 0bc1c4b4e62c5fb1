/*
 * Touch listener that calls the controller's onTouchDown on each press and returns true for every
 * event, so the view consumes all touches.
 */
package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

final class BrowserTouchListener implements View.OnTouchListener {
    private BrowserController browser;

    BrowserTouchListener(BrowserController browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, so moves and releases are consumed without calling
        // the controller.
        if (event.getAction() == 0) {
            this.browser.onTouchDown();
        }
        return true;
    }
}
