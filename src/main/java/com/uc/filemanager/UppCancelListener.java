package com.uc.filemanager;

import android.content.DialogInterface;

/** Closes the dialog and changes nothing. */
final class UppCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
