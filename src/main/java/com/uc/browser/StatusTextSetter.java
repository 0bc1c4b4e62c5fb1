/*
 * Writes the given text into the controller's driftEditText, replacing its contents.
 */
package com.uc.browser;

public final class StatusTextSetter {
    private BrowserController browser;

    StatusTextSetter(BrowserController browser) {
        this.browser = browser;
    }

    public final void setStatusText(CharSequence text) {
        this.browser.driftEditText.setText(text);
    }
}
