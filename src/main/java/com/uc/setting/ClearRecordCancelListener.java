package com.uc.setting;

import android.content.DialogInterface;

/** Closes the dialog and changes nothing. */
final class ClearRecordCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
