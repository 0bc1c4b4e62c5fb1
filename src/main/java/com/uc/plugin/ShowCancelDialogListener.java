package com.uc.plugin;

import android.view.View;

/** "Cancel" on the downloading panel: the download pauses and the user cancels or continues it. */
final class ShowCancelDialogListener implements View.OnClickListener {
    private final PluginController controller;

    ShowCancelDialogListener(PluginController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        PluginManager.getLoader().showUpdateDialog(view);
    }
}
