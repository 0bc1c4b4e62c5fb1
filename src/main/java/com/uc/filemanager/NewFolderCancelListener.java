package com.uc.filemanager;

import android.content.DialogInterface;

/** Closes the dialog and changes nothing. */
final class NewFolderCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
