package com.uc.plugin;

import android.content.DialogInterface;

/** Closes a plug-in confirm dialog and changes nothing. */
final class DismissCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
