package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

import unnamed.BrowserBridge;

/** Positive button of ConfirmDownloadListener's dialog: detaches the button and tells the engine to drop the plug-in. */
final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    private View view;

    ConfirmCancelListener(ConfirmDownloadListener owner) {
    }

    final DialogInterface.OnClickListener setView(View v) {
        this.view = v;
        return this;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.view.setOnClickListener(null);
        BrowserBridge.getInstance().sendPluginCommand("flash", "0");
        dialog.dismiss();
    }
}
