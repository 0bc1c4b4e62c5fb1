/*
 * Dialog button handler that reports the dialog closed to the web view's request handle and then
 * dismisses the dialog, regardless of the button index.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
    private WebViewJUC webViewJuc = null;

    ResetClickListener(WebViewJUC WebViewJUC2) {
        webViewJuc = WebViewJUC2;
    }

    @Override
    public final void onClick(DialogInterface DialogInterfacev, int i) {
        webViewJuc.requestHandle.onDialogClosed();
        DialogInterfacev.dismiss();
    }
}
