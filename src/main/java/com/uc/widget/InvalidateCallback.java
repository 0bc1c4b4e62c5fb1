package com.uc.widget;

/**
 * Asked to redraw the view that shows some content.
 */
public interface InvalidateCallback {
    void requestInvalidate();
}
