/*
 * Cancel button handler that clears the current window's overlay, when a current window exists,
 * before cancelling the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

/**
 * 取消对话框
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * 浏览器控制器
     */
    private BrowserController owner;

    CancelDialogListener(BrowserController controller) {
        owner = controller;
    }

    /**
     * 取消对话框
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        if (owner.getCurrentWindow() != null) {
            owner.getCurrentWindow().clearCurrentOverlay();
        }
        // Cancelling, rather than dismissing, also fires any cancel listener attached to the
        // dialog.
        dialog.cancel();
    }

}
