/*
 * Tapping the video shows the controls only when they are hidden and the player is prepared; any
 * other tap hides them, so a tap before preparation never reveals the controls.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class PlaybackClickListener
        implements View.OnClickListener
{
    private UcMediaPlayer player;

    PlaybackClickListener(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void onClick(View v)
    {
        if (!player.isControlsVisible() && player.prepared)
        {
            player.showControls();
        }
        else
        {
            player.hideControls();
        }
    }
}
