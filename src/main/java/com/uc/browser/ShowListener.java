package com.uc.browser;

import android.content.DialogInterface;

/**
 * Once the dialog shows, a hide may run (pendingHide).
 */
final class ShowListener implements DialogInterface.OnShowListener {
    private SearchDialog dialog;

    ShowListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface d) {
        this.dialog.hiding = false;
        this.dialog.pendingHide = true;
    }
}
