/*
 * Turns a vertical slide gesture into either a volume change or a seek, chosen by the video type
 * passed with each event. Type 1 adjusts the music stream (stream 3) starting from its level when
 * the gesture began. Other types seek from the playback position when the gesture began, if
 * needSeekOnPrepare and prepared allow it. lastVolume carries that start value from onVolumeStart
 * through onVolumeProgress to onVolumeEnd, which resets it to 0, so the calls must come in that
 * order.
 */
package com.uc.browser.mediaplayer;

public final class VolumeController
{
    private UcMediaPlayer player;
    /**
     * Start value of the current gesture: a volume level for type 1, a playback position for other
     * types.
     */
    private int lastVolume;

    VolumeController(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void onVolumeStart(int videoType, float deltaY)
    {
        if (videoType == 1)
        {
            lastVolume = player.audioManager.getStreamVolume(3);
            UcMediaPlayer.adjustVolume(player, lastVolume, deltaY);
        }
        else if (player.player != null && player.prepared)
        {
            player.currentPosition = player.player.getCurrentPosition();
            lastVolume = player.currentPosition;
        }
    }

    public final void onVolumeProgress(int videoType, float deltaY)
    {
        if (videoType == 1)
        {
            UcMediaPlayer.adjustVolume(player, lastVolume, deltaY);
            return;
        }

        if (player.needSeekOnPrepare && player.prepared)
            UcMediaPlayer.seekByVolumeSlide(player, lastVolume, deltaY);
    }

    public final void onVolumeEnd(int videoType, float deltaY)
    {
        if (videoType == 1)
        {
            UcMediaPlayer.adjustVolume(player, lastVolume, deltaY);
            player.savedVolume = player.audioManager.getStreamVolume(3);
            // Compares the start and end volume, e.g. start 5 and end 8 gives -3 and records v35
            // for a raise; an equal or lower end records v36.
            if (lastVolume - player.savedVolume < 0)
                PlayerStats.record("v35");
            else
                PlayerStats.record("v36");
            player.hideSlideOverlayDelayed();
        }
        else if (player.needSeekOnPrepare && player.player != null)
        {
            if (player.prepared)
            {
                UcMediaPlayer.seekByVolumeSlide(player, lastVolume, deltaY);
                player.player.seekTo(player.currentPosition);
                player.seekBar.setProgress(player.currentPosition);
                // An end position later than the start records v33; an equal or earlier one
                // records v34.
                if (lastVolume - player.currentPosition < 0)
                    PlayerStats.record("v33");
                else
                    PlayerStats.record("v34");
            }
            player.hideSlideOverlayDelayed();
        }
        lastVolume = 0;
    }
}
