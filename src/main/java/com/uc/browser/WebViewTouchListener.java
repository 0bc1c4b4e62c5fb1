/*
 * Receives scroll changes with position and deltas, raw touch events, and a flag that cancels back
 * or forward navigation.
 */
package com.uc.browser;

import android.view.MotionEvent;

public interface WebViewTouchListener {
    void onWebScrollChanged(int x, int y, int dx, int dy);
    boolean onTouch(MotionEvent event);
    void setCancelBackOrForwardFlag(boolean cancelBackOrForward);
}
