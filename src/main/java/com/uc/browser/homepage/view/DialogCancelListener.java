/*
 * Handles Cancel in the card manager's prompt. It sets the tapped check box back to the card's
 * stored flag and then closes the dialog.
 */
package com.uc.browser.homepage.view;

import android.content.DialogInterface;
import android.widget.CompoundButton;

/**
 * Cancel in the card manager's prompt: the check box shows the card's state again.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
    private final CardManagerLayout layout;
    private final int position;
    private final CompoundButton button;

    DialogCancelListener(CardManagerLayout layout, int position, CompoundButton button) {
        this.layout = layout;
        this.position = position;
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The stored flag is never changed here. The reset is skipped if the position falls
        // outside the selection array or no array exists.
        if (button != null && layout.selection != null && position >= 0 && position < layout.selection.length) {
            button.setChecked(layout.selection[position]);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
