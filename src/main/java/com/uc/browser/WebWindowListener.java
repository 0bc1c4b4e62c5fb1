package com.uc.browser;

import android.view.MotionEvent;

/**
 * Receives download, touch, title, close and scroll events from a WindowUCWeb.
 */
public interface WebWindowListener {
    void onDownload(String url, String contentType, int contentLength);
    boolean onWindowTouch(WindowUCWeb w, MotionEvent ev);
    void onWindowTitle(WindowUCWeb w, String title);
    void onWindowClosed(WindowUCWeb w);
    void onWindowScrolled(WindowUCWeb w, int x, int y);
}
