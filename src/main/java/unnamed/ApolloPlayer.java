/*
 * Adapts a third-party MediaPlayer engine to PlayerBase, using the same pattern as the platform
 * adapter. Control calls pass straight through, and the object registers itself for engine
 * callbacks only when a listener setter runs. Construction first sets the engine's global library
 * path, then fails with an exception if the engine cannot be built or reports failed
 * initialisation. Error callbacks also emit two stat events and translate engine-specific extra
 * codes into the shared PlayerErrorCodes values before the error listener sees them.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;

import com.UCMobile.Apollo.Global;
import com.UCMobile.Apollo.MediaPlayer;
import com.UCMobile.Apollo.MediaPlayer$OnBufferingUpdateListener;
import com.UCMobile.Apollo.MediaPlayer$OnCompletionListener;
import com.UCMobile.Apollo.MediaPlayer$OnErrorListener;
import com.UCMobile.Apollo.MediaPlayer$OnInfoListener;
import com.UCMobile.Apollo.MediaPlayer$OnPreparedListener;
import com.UCMobile.Apollo.MediaPlayer$OnSeekCompleteListener;
import com.UCMobile.Apollo.MediaPlayer$OnTimedTextListener;
import com.UCMobile.Apollo.MediaPlayer$OnVideoSizeChangedListener;
import com.UCMobile.Apollo.TimedText;

import com.uc.browser.mediaplayer.PlayerErrorCodes;
import com.uc.platform.DownloadPrefs;

public final class ApolloPlayer extends PlayerBase implements
		MediaPlayer$OnBufferingUpdateListener, MediaPlayer$OnCompletionListener, MediaPlayer$OnErrorListener,
		MediaPlayer$OnInfoListener, MediaPlayer$OnPreparedListener, MediaPlayer$OnSeekCompleteListener,
		MediaPlayer$OnTimedTextListener, MediaPlayer$OnVideoSizeChangedListener {
	public ApolloPlayer(Context context) {
		Global.gApolloSoPath = DownloadPrefs.getApolloWorkPath();
		// boo becomes false if construction throws any Throwable, not only an Exception, or if the
		// engine reports failed initialisation. Both cases end in the same exception.
		boolean boo = true;
		try {
			player = new MediaPlayer(context);
			if (!MediaPlayer.isInitSuccess())
				boo = false;
		} catch (Throwable t) {
			boo = false;
		}

		if (!boo) {
			// Rethrows a checked Exception from a constructor that declares none, so callers must
			// catch Exception or Throwable to handle a failed engine. The half-built object is
			// never returned.
			throw sneakyThrow(new Exception("Create MediaPlayer failed."));
		}
	}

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
	public final void setDataSource(String s) {
		player.setDataSource(s);
	}

	@Override
	public final void pause() {
		player.pause();
	}

	@Override
	public final int getVideoHeight() {
		return player.getVideoHeight();
	}

	@Override
	public final int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public final int getDuration() {
		return player.getDuration();
	}

	@Override
	public final void release() {
		player.release();
	}

	@Override
	public final void reset() {
		player.reset();
	}

	@Override
	public final void prepareAsync() {
		player.prepareAsync();
	}

	@Override
	public final int getVideoWidth() {
		return player.getVideoWidth();
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
		if (bufferingListener != null)
			bufferingListener.onBufferingUpdate(i);
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		if (completionListener != null)
			completionListener.onCompletion();
	}

	/**
	 * Each handled error emits two stats, "a_err<what>_<extra>" and then "a_fail"; what 2 with
	 * extra -13 gives "a_err2_-13". Neither is sent when no error listener is set.
	 */
	@Override
	public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
		if (errorListener != null) {
			if (statListener != null) {
				statListener.onStat((new StringBuilder()).append("a_err").append(i)
						.append("_").append(j).toString());
				statListener.onStat("a_fail");
			}
			int code;
			// Maps the engine's extra code to the shared code set. For example, -13 becomes
			// ERROR_SOURCE and -14 becomes ERROR_MIN, while an unlisted code such as -7 passes
			// through unchanged, so listeners can still see raw engine codes.
			switch (j) {
			case -1296385272:
			case -1279870712:
			case -1129203192:
			case -1128613112:
			case 1094995529:
				code = PlayerErrorCodes.ERROR_MIN;
				break;
			case 5:
			case -541478725:
			case -13:
				code = PlayerErrorCodes.ERROR_SOURCE;
				break;
			case -14:
			case -15:
			case -16:
			case -18:
			case -19:
			case -21:
			case -22:
			case -23:
				code = PlayerErrorCodes.ERROR_MIN;
				break;
			default:
				code = j;
				break;

			}
			j = code;
			return errorListener.onError(j);
		}
		return false;
	}

	@Override
	public final boolean onInfo(MediaPlayer mediaplayer, int i, int j) {
		// Info events are left unhandled by returning false.
		return false;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		if (preparedListener != null)
			preparedListener.onPrepared(this);
	}

	@Override
	public final void onSeekComplete(MediaPlayer mediaplayer) {
	}

	@Override
	public final void onTimedText(MediaPlayer mediaplayer, TimedText timedtext) {
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j) {
		if (videoSizeListener != null)
			videoSizeListener.onVideoSizeChanged(this);
	}

	// 不声明受检异常地抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast does no run-time check and the original Throwable propagates
		// unchanged. The RuntimeException return type only lets callers write throw
		// sneakyThrow(...) so the statement still counts as ending in a throw.
		throw (T) thrown;
	}

	/**
	 * Assigned only in the constructor; if engine creation fails, the constructor throws before
	 * the object can be used.
	 */
	private MediaPlayer player;
}
