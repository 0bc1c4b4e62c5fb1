package com.uc.browser.homepage.view;

import android.content.DialogInterface;

/**
 * OK in the card manager's prompt: the card at the position is switched on or off (its check box
 * already shows the new state).
 */
final class DialogConfirmListener implements DialogInterface.OnClickListener {
    private final CardManagerLayout layout;
    private final int position;

    DialogConfirmListener(CardManagerLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (layout.selection != null && position >= 0 && position < layout.selection.length) {
            layout.selection[position] = !layout.selection[position];
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
