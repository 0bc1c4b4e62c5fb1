package com.uc.plugin;

import android.view.View;

/** "Cancel" on the downloading panel: asks before the download is dropped. */
final class ShowCancelDialogListener implements View.OnClickListener {
    private final PluginController controller;

    ShowCancelDialogListener(PluginController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        this.controller.showConfirmCancel(view);
    }
}
