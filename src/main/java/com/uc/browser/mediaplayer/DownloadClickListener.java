/*
 * Asks the host to broadcast a download request for the current video, but only when the video
 * type is 2; other types ignore the click.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class DownloadClickListener
        implements View.OnClickListener
{
    private UcMediaPlayer player;

    DownloadClickListener(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void onClick(View v)
    {
        if (player.videoInfo.getType() == 2)
        {
            // Client mode 3 records a stats event and appends .uvideo to the title used as the
            // file name, e.g. title clip becomes clip.uvideo; other modes send the title unchanged
            // with the same URL, referrer, user agent and cookie.
            if (player.videoInfo.getClientMode() == 3)
            {
                PlayerStats.record("v42");
                PlayerHostActivity controller = player.controller;
                String videoUrl = player.videoInfo.getUrl();
                String referrer = player.videoInfo.getReferrer();
                controller.sendDownload(videoUrl, referrer, player.videoInfo.getUa(), player.videoInfo.getTitle() + ".uvideo", player.videoInfo.getCookie());
            }
            else
            {
                PlayerHostActivity controller = player.controller;
                String videoUrl = player.videoInfo.getUrl();
                String referrer = player.videoInfo.getReferrer();
                controller.sendDownload(videoUrl, referrer, player.videoInfo.getUa(), player.videoInfo.getTitle(), player.videoInfo.getCookie());
            }
        }
    }
}
