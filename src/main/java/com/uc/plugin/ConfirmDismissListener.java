package com.uc.plugin;

import android.content.DialogInterface;

/** Negative button of ConfirmDownloadListener's dialog: closes it. */
final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    ConfirmDismissListener(ConfirmDownloadListener owner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
