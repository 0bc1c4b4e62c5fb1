/*
 * Timer task that scrolls the page by 25 when scrollUp is set and by -25 otherwise, then updates
 * the view's scroll state. It does nothing when there is no request handle.
 */
package com.uc.browser;

import java.util.TimerTask;

final class ScrollTimerTask extends TimerTask {
    private WebViewJUC webViewJuc = null;

    ScrollTimerTask(WebViewJUC WebViewJUC2) {
        super();
        webViewJuc = WebViewJUC2;
    }

    @Override
    public final void run() {
        // The task runs on the timer's thread and reads the current scrollUp flag on every tick.
        if (webViewJuc.requestHandle != null) {
            if (webViewJuc.scrollUp) {
                webViewJuc.requestHandle.scrollBy(25);
            }
            else if (!webViewJuc.scrollUp) {
                webViewJuc.requestHandle.scrollBy(-25);
            }
            webViewJuc.updateScrollState();
        }
    }
}
