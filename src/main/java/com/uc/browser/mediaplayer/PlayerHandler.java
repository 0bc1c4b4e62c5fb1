/*
 * Handler that runs the player's polling loops and delayed UI actions. Message 1 polls once a
 * second until the duration differs from the cached value, then sizes the seek bar and the
 * total-time label. Message 2 repeats every half second to mirror the position, toggle the loading
 * view and save the position into the video info. Messages 3 to 7 start playback, pause, hide the
 * controls, hide the slide overlay and show a gesture tip.
 */
package com.uc.browser.mediaplayer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.uc.browser.tr.R;

final class PlayerHandler extends Handler
{
    private UcMediaPlayer player;

    PlayerHandler(UcMediaPlayer playerView)
    {
        player = playerView;
    }

    public final void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            case 1:
                if (player.player != null && player.player.getDuration() != player.duration)
                {
                    player.duration = player.player.getDuration();
                    player.seekBar.setMax(player.duration);
                    String str = player.formatTime(player.duration);
                    player.totalTimeText.setText(str);
                    // Once the duration is known, drops any duration polls still queued.
                    player.handler.removeMessages(1);
                }
                else
                {
                    player.handler.sendEmptyMessageDelayed(1, 1000L);
                }
                break;
            case 2:
                if (player.player != null)
                {
                    // A changed position, or a player not yet started, counts as progress and
                    // hides the loading view; a started player stuck at the same position is
                    // treated as buffering and shows it.
                    if (player.currentPosition != player.player.getCurrentPosition() || !player.started)
                    {
                        player.currentPosition = player.player.getCurrentPosition();
                        player.seekBar.setProgress(player.currentPosition);
                        player.hideLoading();
                    }
                    else
                    {
                        player.showLoading();
                    }
                    player.videoInfo.setPosition(player.currentPosition);
                    // Re-posts itself, so this loop keeps running while player.player is non-null
                    // and stops the first time it finds it null.
                    player.handler.sendEmptyMessageDelayed(2, 500L);
                }
                break;
            case 3:
                player.startPlayback();
                break;
            case 4:
                // Pauses only when the player is prepared, so a pause message that arrives early
                // is ignored.
                if (player.prepared && player.player != null)
                    player.player.pause();
                break;
            case 5:
                if (player.isControlsVisible())
                    player.hideControls();
                break;
            case 6:
                // 0 is View.VISIBLE and 8 is View.GONE.
                if (player.positionVolumeLayout.getVisibility() == 0)
                    player.positionVolumeLayout.setVisibility(8);
                break;
            case 7:
                Toast.makeText(player.context, R.string.video_tips_slide_to_control_position_and_volume, Toast.LENGTH_LONG).show();
        }
    }
}
