/*
 * Links the seek bar to playback. Any progress change updates the elapsed-time label while a
 * player exists. A drag by the user also seeks when needSeekOnPrepare is set. Releasing the thumb
 * reports action 7, which the host records as a stats event.
 */
package com.uc.browser.mediaplayer;

import android.widget.SeekBar;

final class SeekBarListener
        implements SeekBar.OnSeekBarChangeListener
{
    private UcMediaPlayer player;

    SeekBarListener(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (player.player != null)
        {
            if (fromUser && player.needSeekOnPrepare)
            {
                player.player.seekTo(progress);
            }
            player.nowTimeText.setText(player.formatTime(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        player.controller.handleAction(7);
    }
}
