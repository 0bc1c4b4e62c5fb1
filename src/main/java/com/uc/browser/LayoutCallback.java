package com.uc.browser;

/**
 * Told after each layout of the shortcut panel.
 */
public interface LayoutCallback {
    void onLayoutChanged();
}
