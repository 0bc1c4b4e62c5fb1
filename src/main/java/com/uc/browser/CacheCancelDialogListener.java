/*
 * Button handler for a cache entry dialog: calls onRelease on the entry's lifecycle hooks, then
 * dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class CacheCancelDialogListener implements DialogInterface.OnClickListener {
    private CacheEntryInfo owner;

    CacheCancelDialogListener(CacheEntryInfo info) {
        this.owner = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.controller.onRelease();
        dialog.dismiss();
    }
}
