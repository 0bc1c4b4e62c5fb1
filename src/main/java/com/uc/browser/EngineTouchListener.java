package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an engine cell pressed while the finger is on it; the tap itself is left to the click.
 */
final class EngineTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }
        return false;
    }
}
