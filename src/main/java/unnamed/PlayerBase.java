/*
 * Defines the playback contract shared by the platform adapter and the third-party engine adapter.
 * It declares abstract control methods that each adapter passes to its engine, plus listener
 * fields that the adapters read when forwarding engine events. The setters here only store the
 * reference; adapters override them to also register themselves with their engine, so callers
 * should use the setters instead of assigning the fields.
 */
package unnamed;

import android.view.SurfaceHolder;

import java.io.IOException;

public abstract class PlayerBase {
	// 启动播放
	public abstract void start();

	// 指定播放器对view进行渲染
	public abstract void setDisplay(SurfaceHolder surfaceholder);

	// 暂停播放
	public abstract void pause();

	// 得到影片的高度
	public abstract int getVideoHeight();

	// 影片当前位置
	public abstract int getCurrentPosition();

	// 返回当前的影片的时间长度
	public abstract int getDuration();

	// 释放播放器占用的资源
	public abstract void release();

	// 重新设置播放器空闲状态
	public abstract void reset();

	// 异步方式准备要播放的媒体文件
	public abstract void prepareAsync();

	// 得到视频宽度
	public abstract int getVideoWidth();

	// 设置要播放的媒体的源文件路径或url
	public abstract void setDataSource(String url) throws IOException;

	// 播放指定位置
	public abstract void seekTo(int msec);

	public void setBufferingListener(BufferingListener listener) {
		bufferingListener = listener;
	}

	public void setCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public void setPreparedListener(PreparedListener listener) {
		preparedListener = listener;
	}

	/**
	 * Final, so adapters cannot override it; the stat listener is read only inside their error
	 * callbacks and needs no engine registration.
	 */
	public final void setStatListener(StatListener listener) {
		statListener = listener;
	}

	public void setVideoSizeListener(VideoSizeChangedListener listener) {
		videoSizeListener = listener;
	}

	protected CompletionListener completionListener;
	protected PreparedListener preparedListener;
	protected BufferingListener bufferingListener;
	protected VideoSizeChangedListener videoSizeListener;
	protected ErrorListener errorListener;
	protected StatListener statListener;
}
