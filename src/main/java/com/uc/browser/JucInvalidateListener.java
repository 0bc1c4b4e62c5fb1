/*
 * Adapts the widget InvalidateCallback to the web view, so each invalidate request redraws that
 * view.
 */
package com.uc.browser;

import com.uc.widget.InvalidateCallback;

final class JucInvalidateListener implements InvalidateCallback {
    private WebViewJUC webview = null;

    JucInvalidateListener(WebViewJUC webviewarg0) {
        webview = webviewarg0;
    }

    @Override
    public final void requestInvalidate() {
        webview.invalidate();
    }
}
