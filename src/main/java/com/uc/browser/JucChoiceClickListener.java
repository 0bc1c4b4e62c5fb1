/*
 * Dialog item handler that records the clicked index as the selected choice. It passes that index
 * to selectOption when a request handle exists, then dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class JucChoiceClickListener implements DialogInterface.OnClickListener {
    private WebViewJUC webView = null;

    JucChoiceClickListener(WebViewJUC juc) {
        webView = juc;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        webView.selectedChoice = choice;
        if (webView.requestHandle != null) {
            webView.requestHandle.selectOption(webView.selectedChoice);
        }
        dialogInterface.dismiss();
    }
}
