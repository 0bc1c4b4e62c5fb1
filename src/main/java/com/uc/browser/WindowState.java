/*
 * Each getter asks BrowserView at call time, so the results follow later window changes instead of
 * holding a snapshot.
 */
package com.uc.browser;

/**
 * The open windows as BrowserView holds them now.
 */
public final class WindowState {
    private final BrowserView browserView;

    WindowState(BrowserView browserView) {
        this.browserView = browserView;
    }

    public int getCount() {
        return this.browserView.getWindowCount();
    }

    public WindowUCWeb getWindow(int index) {
        return this.browserView.getWindow(index);
    }

    public int getCurrentIndex() {
        return this.browserView.getActiveIndex();
    }
}
