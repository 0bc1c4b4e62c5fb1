/*
 * Handler bound to a given looper that runs the web view's pending action. Only a message carrying
 * the view's message id, arriving while the view's state is 4, triggers it.
 */
package com.uc.browser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class JucMessageHandler extends Handler {
    private WebViewJUC webView = null;

    JucMessageHandler(WebViewJUC webView2, Looper looper) {
        super(looper);
        webView = webView2;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == WebViewJUC.getMessageId() && 4 == webView.state) {
            // The order is fixed: the action is handled, the view is notified, and only then is
            // the shared pending action cleared.
            webView.requestHandle.handleAction(WebViewJUC.getPendingAction());
            webView.onActionHandled();
            WebViewJUC.clearPendingAction();
        }
    }
}
