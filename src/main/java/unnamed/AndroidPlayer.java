/*
 * Adapts the platform android.media.MediaPlayer to the PlayerBase contract. Control calls such as
 * start, seekTo and prepareAsync go straight to one player instance that the object holds for its
 * whole lifetime. Engine events come back through the listener interfaces this class implements
 * and are forwarded to the listeners stored in PlayerBase. The object registers itself with the
 * engine only when the matching setter is called, so an event type whose setter never ran is not
 * delivered.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class AndroidPlayer extends PlayerBase implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	@Override
	public final void start() {
		player.start();
	}

	@Override
	public final void seekTo(int msec) {
		player.seekTo(msec);
	}

	@Override
	public final void setDisplay(SurfaceHolder surfaceholder) {
		player.setDisplay(surfaceholder);
	}

	@Override
	public final void setBufferingListener(BufferingListener listener) {
		// Stores the listener first, then hooks this object into the engine. The callback reads
		// the stored field when the event fires, so setting null later stops forwarding without
		// unregistering from the engine.
		super.setBufferingListener(listener);
		player.setOnBufferingUpdateListener(this);
	}

	@Override
	public final void setCompletionListener(CompletionListener listener) {
		super.setCompletionListener(listener);
		player.setOnCompletionListener(this);
	}

	@Override
	public final void setErrorListener(ErrorListener listener) {
		super.setErrorListener(listener);
		player.setOnErrorListener(this);
	}

	@Override
	public final void setPreparedListener(PreparedListener listener) {
		super.setPreparedListener(listener);
		player.setOnPreparedListener(this);
	}

	@Override
	public final void setVideoSizeListener(VideoSizeChangedListener listener) {
		super.setVideoSizeListener(listener);
		player.setOnVideoSizeChangedListener(this);
	}

	@Override
	public final void setDataSource(String s) throws IOException
    {
        player.setDataSource(s);
    }

	@Override
	public final void pause()
	{
		player.pause();
	}

	@Override
	public final int getVideoHeight()
	{
		return player.getVideoHeight();
	}

	@Override
	public final int getCurrentPosition()
	{
		return player.getCurrentPosition();
	}

	@Override
	public final int getDuration()
	{
		return player.getDuration();
	}

	@Override
	public final void release()
	{
		player.release();
	}

	@Override
	public final void reset()
	{
		player.reset();
	}

	@Override
	public final void prepareAsync()
	{
		player.prepareAsync();
	}

	@Override
	public final int getVideoWidth()
	{
		return player.getVideoWidth();
	}
	@Override
	public final void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
		// i is the buffering percentage from the engine and is forwarded unchanged.
		if (bufferingListener != null)
			bufferingListener.onBufferingUpdate(i);
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		if (completionListener != null)
			completionListener.onCompletion();
	}

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
		// Only the extra code j reaches the listener; the what code i appears only in the stat
		// string, e.g. what 1 and extra -5 give "ve1_-5". With no error listener no stat is sent
		// and false is returned, which the platform treats as unhandled and follows with a
		// completion callback.
		if (errorListener != null) {
			if (statListener != null)
				statListener.onStat((new StringBuilder()).append("ve").append(i)
						.append("_").append(j).toString());
			return errorListener.onError(j);
		}
		return false;
	}

	@Override
	public final boolean onInfo(MediaPlayer mediaplayer, int i, int j) {
		// Info events are never consumed; returning false leaves them to the engine's default
		// handling.
		return false;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		// The listener receives this wrapper rather than the engine, so it queries size and
		// duration through PlayerBase.
		if (preparedListener != null)
			preparedListener.onPrepared(this);
	}

	@Override
	public final void onSeekComplete(MediaPlayer mediaplayer) {
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j) {
		if (videoSizeListener != null)
			videoSizeListener.onVideoSizeChanged(this);
	}

	/**
	 * Created at construction and never replaced; after release() the platform object may not be
	 * used again.
	 */
	private MediaPlayer player = new MediaPlayer();
}
