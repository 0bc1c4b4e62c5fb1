/*
 * While the view's overlay is showing, consumes touches on the view and hides the overlay when the
 * finger lifts; otherwise it passes events on.
 */
package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

final class BrowserViewTouchListener implements View.OnTouchListener {
    private BrowserView view;

    BrowserViewTouchListener(BrowserView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view handle the touch normally.
        if (!this.view.isOverlayActive() || this.view.overlay == null || !this.view.overlay.isShowing()) {
            return false;
        }
        // Action 1 is ACTION_UP, so down and move events are swallowed and only the release hides
        // the overlay.
        if (event.getAction() != 1) {
            return true;
        }
        this.view.overlay.hide();
        return true;
    }
}
