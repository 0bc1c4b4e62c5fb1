/*
 * Dialog button handler that dismisses the dialog, clears the loader's checking flag and restarts
 * the loader's downloader.
 */
package com.uc.plugin;

import android.content.DialogInterface;

/** Resumes the plug-in download that showUpdateDialog paused. */
final class ContinueDownloadListener implements DialogInterface.OnClickListener {
    private final FlashPluginLoader loader;

    ContinueDownloadListener(FlashPluginLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // checking is cleared even when there is no downloader to start.
        this.loader.checking = false;
        if (this.loader.downloader != null) {
            this.loader.downloader.start();
        }
    }
}
