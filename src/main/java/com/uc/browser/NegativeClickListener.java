/*
 * Negative-button handler that calls onRelease on the request's controller hook and then dismisses
 * the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

/**
 * 对话框取消按钮的事件处理
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {

    private CacheEntryInfo request;

    NegativeClickListener(CacheEntryInfo request) {
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        request.controller.onRelease();
        dialog.dismiss();
    }

}
