/*
 * Dialog button handler that calls MediaPlayerLauncher.reportStartup, then dismisses the dialog
 * when it is not null.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.browser.mediaplayer.MediaPlayerLauncher;
import com.uc.browser.mediaplayer.VideoInfoRegistry;

final class StopPlayerDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VideoInfoRegistry.getInstance().getCurrentUrl();
        MediaPlayerLauncher.reportStartup();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
