/*
 * Exit button handler: it hides the loading view, records a stats event and then asks the player
 * to exit.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class OptionClickListener
        implements View.OnClickListener
{
    private UcMediaPlayer player;

    OptionClickListener(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void onClick(View v)
    {
        player.hideLoading();
        PlayerStats.record("v02");
        player.requestExit();
    }
}
