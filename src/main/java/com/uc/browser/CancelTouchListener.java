package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the cancel text while pressed; the tap itself is left to its click listener.
 */
final class CancelTouchListener implements View.OnTouchListener {
    private SearchDialog dialog;

    CancelTouchListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE && SearchDialog.isInsideView(event.getX(), event.getY(), view)) {
            view.setAlpha(0.5f);
        } else {
            view.setAlpha(1.0f);
        }
        return false;
    }
}
