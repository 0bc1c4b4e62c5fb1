/*
 * Start handler for the play button. A prepared player is started directly. Otherwise the loading
 * view is shown, the center play button is hidden, and the player is prepared and started.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class PlayPauseClickListener
        implements View.OnClickListener
{
    private UcMediaPlayer player;

    PlayPauseClickListener(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void onClick(View v)
    {
        if (player.prepared)
        {
            player.onStartRequested();
        }
        else
        {
            // A failure while preparing or starting hides the loading view and is reported as a
            // source error.
            try
            {
                player.showLoading();
                // 8 is View.GONE, so the center button takes no space while loading.
                player.centerPlayButton.setVisibility(8);
                UcMediaPlayer.prepareAndStart(player);
                player.startPlayer();
            }
            catch (Exception e)
            {
                player.hideLoading();
                player.onError(PlayerErrorCodes.ERROR_SOURCE);
            }
        }
    }
}
