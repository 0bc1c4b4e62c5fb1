package com.uc.plugin;

import android.view.View;

/** "Retry" on the failed-download panel: starts the plug-in download again. */
final class RetryDownloadListener implements View.OnClickListener {
    private final PluginController controller;

    RetryDownloadListener(PluginController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        PluginManager.getLoader().download(PluginManager.downloadUrl);
    }
}
