package com.uc.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Stop the load after a certificate error.
 */
final class SslNegativeClickListener implements DialogInterface.OnClickListener {
    private final WindowUCWeb window;
    private final SslErrorHandler handler;

    SslNegativeClickListener(WindowUCWeb window, SslErrorHandler handler) {
        this.window = window;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        window.sslHandled = true;
        window.sslDialogShowing = false;
        handler.cancel();
        dialog.dismiss();
    }
}
