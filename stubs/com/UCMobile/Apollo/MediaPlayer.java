// Stand-in for the maker's native player (com.UCMobile.Apollo): its native libraries never load here,
// so isInitSuccess() is false and the browser falls back to android.media.MediaPlayer.
package com.UCMobile.Apollo;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Every method here is empty or returns a fixed value: isInitSuccess gives false, and duration,
 * position and video size all give 0.
 */
public class MediaPlayer {
    public MediaPlayer(Context context) {
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public void start() {
    }

    public void pause() {
    }

    public void seekTo(int msec) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void reset() {
    }

    public void prepareAsync() {
    }

    public void release() {
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setDataSource(String path) {
    }

    public void setOnBufferingUpdateListener(MediaPlayer$OnBufferingUpdateListener l) {
    }

    public void setOnCompletionListener(MediaPlayer$OnCompletionListener l) {
    }

    public void setOnErrorListener(MediaPlayer$OnErrorListener l) {
    }

    public void setOnPreparedListener(MediaPlayer$OnPreparedListener l) {
    }

    public void setOnVideoSizeChangedListener(MediaPlayer$OnVideoSizeChangedListener l) {
    }
}
