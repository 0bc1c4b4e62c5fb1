/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class DismissOnlyDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
