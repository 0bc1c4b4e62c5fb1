package com.uc.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * A certificate dialog closed without a choice cancels the load.
 */
final class SslDismissListener implements DialogInterface.OnDismissListener {
    private final WindowUCWeb window;
    private final SslErrorHandler handler;

    SslDismissListener(WindowUCWeb window, SslErrorHandler handler) {
        this.window = window;
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!window.sslHandled) {
            handler.cancel();
        }
        window.sslDialogShowing = false;
    }
}
