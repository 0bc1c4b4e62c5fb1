package com.uc.widget;

/**
 * Told when drawn content changed and its view must redraw.
 */
public interface InvalidateListener {
    void onInvalidate();
}
