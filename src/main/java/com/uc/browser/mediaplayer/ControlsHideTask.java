/*
 * Runnable for the player's delayed handler; when it runs while the loading view is still visible,
 * it shows the controls and the download toast and sets autoHideSuspended.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class ControlsHideTask
        implements Runnable
{
    private UcMediaPlayer player;

    ControlsHideTask(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void run()
    {
        // Drops any still-queued posts of this same runnable so that it acts only once.
        player.delayedHandler.removeCallbacks(this);
        if (player.loadingView.getVisibility() == View.VISIBLE)
        {
            player.showControls();
            player.downloadToast.setVisibility(View.VISIBLE);
            player.autoHideSuspended = true;
        }
    }
}
