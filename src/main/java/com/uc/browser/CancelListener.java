/*
 * Cancel handler that calls onHide on the request's controller hook whenever the dialog is
 * cancelled.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    private CacheEntryInfo request;

    CancelListener(CacheEntryInfo request) {
        this.request = request;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        request.controller.onHide();
    }

}
