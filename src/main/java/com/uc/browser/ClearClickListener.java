/*
 * Confirm handler that posts CLEAR_TRACES to the controller through sendEmptyMessage and then
 * dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.MessageCodes;

final class ClearClickListener implements DialogInterface.OnClickListener {

    /**
     * 浏览器控制器
     */
    private BrowserController owner;

    ClearClickListener(BrowserController controller) {
        owner = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	BrowserController.sendEmptyMessage(MessageCodes.CLEAR_TRACES);
        dialog.dismiss();
    }

}
