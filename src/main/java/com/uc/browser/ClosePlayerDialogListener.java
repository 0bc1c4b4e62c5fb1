/*
 * Dialog button handler that starts playback of the registry's current video URL, then dismisses
 * the dialog when it is not null.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.browser.mediaplayer.MediaPlayerLauncher;
import com.uc.browser.mediaplayer.VideoInfoRegistry;

final class ClosePlayerDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MediaPlayerLauncher.playVideo(VideoInfoRegistry.getInstance().getCurrentUrl());
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
