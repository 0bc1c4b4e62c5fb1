/*
 * Runnable that calls the controller's onTouchDown each time it runs, so that call can be posted
 * and run later.
 */
package com.uc.browser;

final class BrowserRunnable implements Runnable {
    private BrowserController browser;

    BrowserRunnable(BrowserController browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        browser.onTouchDown();
    }
}
