/*
 * Dialog handler that stores the clicked index as the selected choice and submits it with the
 * choice items and the flag false. It then reports the dialog closed and dismisses it.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class JucApplyClickListener implements DialogInterface.OnClickListener {
    private WebViewJUC juc = null;

    JucApplyClickListener(WebViewJUC juc2) {
        juc = juc2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        // The choice is stored even when no request handle exists.
        juc.selectedChoice = choice;
        if (juc.requestHandle != null) {
            juc.requestHandle.submitSelection(juc.selectedChoice, juc.choiceItems, false);
            juc.requestHandle.onDialogClosed();
        }
        dialogInterface.dismiss();
    }
}
