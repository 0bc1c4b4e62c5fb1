package com.uc.filemanager;

import android.content.DialogInterface;

/** The file manager's context menu closed; nothing is kept from it. */
final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
