package com.uc.browser.bookmark;

import android.content.DialogInterface;

/**
 * The Cancel button of the bookmark page's dialogs: only closes the dialog.
 */
final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
