/*
 * OK button handler: the request handle is told the dialog closed, and then the dialog is
 * dismissed.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    private WebViewJUC webView = null;

    OkClickListener(WebViewJUC juc) {
        webView = juc;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        webView.requestHandle.onDialogClosed();
        dialogInterface.dismiss();
    }
}
