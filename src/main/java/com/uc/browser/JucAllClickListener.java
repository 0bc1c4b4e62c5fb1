/*
 * Dialog button handler that submits the whole list of choice items to the request handle with
 * index 0 and the flag true, reports the dialog closed, and then dismisses it.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class JucAllClickListener implements DialogInterface.OnClickListener {
    private WebViewJUC viewJuc = null;

    JucAllClickListener(WebViewJUC WebViewJUC2) {
        this.viewJuc = WebViewJUC2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        // Without a request handle nothing is submitted, but the dialog is still dismissed.
        if (this.viewJuc.requestHandle != null) {
            this.viewJuc.requestHandle.submitSelection(0, this.viewJuc.choiceItems, true);
            this.viewJuc.requestHandle.onDialogClosed();
        }
        dialogInterface.dismiss();
    }
}
