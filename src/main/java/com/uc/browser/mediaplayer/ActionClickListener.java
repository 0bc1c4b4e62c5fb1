/*
 * Click handler that passes every click to the static UcMediaPlayer.switchPlayerMode for the
 * player view given at construction.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class ActionClickListener
        implements View.OnClickListener
{
    private UcMediaPlayer player;

    ActionClickListener(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void onClick(View v)
    {
        UcMediaPlayer.switchPlayerMode(player);
    }
}
