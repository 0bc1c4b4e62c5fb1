/*
 * Records check changes in a multi-choice dialog. Slot 2 of the matching Object array in
 * choiceItems gets a one-element int array holding 1 when checked or 0 when unchecked.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class JucMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private WebViewJUC webViewJuc = null;

    JucMultiChoiceListener(WebViewJUC WebViewJUC2) {
        webViewJuc = WebViewJUC2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean flag) {
        // Indexes outside the item list are ignored.
        if (i >= 0 && i < webViewJuc.choiceItems.size()) {
            ((Object[]) webViewJuc.choiceItems.get(i))[2] = new int[]{flag ? 1 : 0};
        }
    }
}
