/*
 * Positive-button handler that calls onShow on the request's controller hook and then dismisses
 * the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

/**
 * 对话框确定按钮的事件处理
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {

    private CacheEntryInfo request;

    PositiveClickListener(CacheEntryInfo request) {
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        request.controller.onShow();
        dialog.dismiss();
    }

}
