package com.uc.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Continue despite the certificate error.
 */
final class SslPositiveClickListener implements DialogInterface.OnClickListener {
    private final WindowUCWeb window;
    private final SslErrorHandler handler;

    SslPositiveClickListener(WindowUCWeb window, SslErrorHandler handler) {
        this.window = window;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        window.sslHandled = true;
        window.sslDialogShowing = false;
        handler.proceed();
        dialog.dismiss();
    }
}
