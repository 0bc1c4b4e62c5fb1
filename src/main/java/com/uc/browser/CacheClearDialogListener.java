/*
 * Button handler for a cache entry dialog: calls onShow on the entry's lifecycle hooks, then
 * dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class CacheClearDialogListener implements DialogInterface.OnClickListener {
    private CacheEntryInfo owner;

    CacheClearDialogListener(CacheEntryInfo info) {
        this.owner = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.controller.onShow();
        dialog.dismiss();
    }
}
