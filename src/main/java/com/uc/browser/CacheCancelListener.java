/*
 * Cancel handler for a cache entry dialog that calls onHide on the entry's lifecycle hooks; it
 * does not dismiss the dialog itself.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class CacheCancelListener implements DialogInterface.OnCancelListener {
    private CacheEntryInfo owner;

    CacheCancelListener(CacheEntryInfo info) {
        this.owner = info;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.controller.onHide();
    }
}
