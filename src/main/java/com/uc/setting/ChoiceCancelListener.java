package com.uc.setting;

import android.content.DialogInterface;

/** Closes the dialog and changes nothing. */
final class ChoiceCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
