/*
 * Cancel handler that takes no action when the dialog is cancelled.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {

    EmptyCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
