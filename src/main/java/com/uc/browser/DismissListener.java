package com.uc.browser;

import android.content.DialogInterface;

/**
 * After the dialog has gone, the next hide may animate again.
 */
final class DismissListener implements DialogInterface.OnDismissListener {
    private SearchDialog dialog;

    DismissListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        this.dialog.hiding = false;
        this.dialog.pendingHide = false;
    }
}
