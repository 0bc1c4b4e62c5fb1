/*
 * Toggles playback from the control button. A running player is paused and reset, and a prepared
 * one is started. An unprepared one is prepared and started behind the loading view, with any
 * exception reported as a source error. Each click first reports action 6 to the host and ends by
 * recording a stats event.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class ControlClickListener
        implements View.OnClickListener
{
    private UcMediaPlayer player;

    ControlClickListener(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void onClick(View v)
    {
        player.controller.handleAction(6);
        if (player.started)
        {
            player.onPauseRequested();
            UcMediaPlayer.resetPlayback(player);
        }
        else if (player.prepared)
        {
            player.onStartRequested();
        }
        else
        {
            try
            {
                player.showLoading();
                UcMediaPlayer.prepareAndStart(player);
                player.startPlayer();
            }
            catch (Exception e)
            {
                player.hideLoading();
                player.onError(PlayerErrorCodes.ERROR_SOURCE);
            }
        }
        PlayerStats.record("v03");
    }
}
