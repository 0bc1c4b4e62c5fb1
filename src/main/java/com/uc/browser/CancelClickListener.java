/*
 * Button handler that calls onHide on the request's controller hook and then dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    private CacheEntryInfo request;

    CancelClickListener(CacheEntryInfo request) {
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whiButton) {
        request.controller.onHide();
        dialog.dismiss();
    }

}
