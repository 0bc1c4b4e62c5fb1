package com.uc.browser;

import android.view.MotionEvent;

/**
 * Receives page-finished, touch, title, view-changed and scroll events from a WindowUCWeb.
 */
public interface WebWindowListener {
    void onPageFinished(String url, String title, int state);
    boolean onWindowTouch(WindowUCWeb w, MotionEvent ev);
    void onWindowTitle(WindowUCWeb w, String title);
    void onWindowChanged(WindowUCWeb w);
    void onWindowScrolled(WindowUCWeb w, int x, int y);
}
