package com.uc.plugin;

import android.view.View;

/** "Download" on the plug-in panel: starts the plug-in download from the plug-in server. */
final class StartDownloadListener implements View.OnClickListener {
    private final PluginController controller;

    StartDownloadListener(PluginController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        PluginManager.getLoader().download(PluginManager.downloadUrl);
    }
}
