/*
 * When a dialog is dismissed, the controller's dialog is released first and only then is the
 * controller told that the dialog was dismissed.
 */
package com.uc.browser;

import android.content.DialogInterface;

/**
 * 窗口关闭时的消息通知
 */
final class BrowserDismissListener implements DialogInterface.OnDismissListener {

    private BrowserController owner;

    BrowserDismissListener(BrowserController controller) {
        this.owner = controller;
    }

    @Override
    public final void onDismiss(DialogInterface arg0) {
        BrowserController.releaseDialog(owner);
        BrowserController.notifyDialogDismissed(owner);
    }

}
