package com.uc.setting;

/**
 * Receives the page-level events of a SettingScreenPageView: back, a sub-page row and the bottom
 * button.
 */
public interface ScreenPageListener {
    void onPageClosed();

    void onPageRequested(SettingScreen screen);

    void onButtonClicked(String action);
}
