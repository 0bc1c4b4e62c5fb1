/*
 * Hosts the video surface and the on-screen controls, and drives one playback session from a
 * VideoInfo handed over by a PlayerHostActivity. Views are looked up in onFinishInflate. setup
 * then wires the listeners and creates the message handler and resources, so it must run before
 * anything that posts messages or loads drawables. When the surface is created, startPlayer builds
 * a player, trying ApolloPlayer first and falling back to AndroidPlayer, and prepares it
 * asynchronously. The player's callbacks then update the state flags, seek bar and timers, and
 * report outcomes to the controller as numeric actions; delayed UI work runs through numbered
 * handler messages and one 30 second runnable.
 */
package com.uc.browser.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.AndroidPlayer;
import unnamed.ApolloPlayer;
import unnamed.BufferingListener;
import unnamed.CompletionListener;
import unnamed.ErrorListener;
import unnamed.PlayerBase;
import unnamed.PreparedListener;
import unnamed.StatListener;
import unnamed.ToastDrawable;
import unnamed.VideoSizeChangedListener;

public class UcMediaPlayer extends RelativeLayout implements SurfaceHolder.Callback, BufferingListener,
                CompletionListener, ErrorListener, PreparedListener, StatListener, VideoSizeChangedListener
{
    /**
     * Reports slides to the VolumeController set in setup; it contains surfaceView.
     */
    private UCSurfaceLayout surfaceLayout;
    private SurfaceView surfaceView;

    private RelativeLayout topLayout;

    private TextView nameText;

    private TextView clockText;

    // 下载按钮
    private ImageView downloadButton;
    
    //电量显示
    private ImageView electricPowerImage;

    // 下载图标的提示
    LinearLayout downloadToast;
    private ToastDrawable toastBackground;

    // 在视频大小小于全屏的情况下显示的按钮
    private ImageButton switchButton;

    private ImageView exitButton;

    // 中间播放暂停的按钮
    Button centerPlayButton;

    // 缓冲图标
    RotateView loadingView;

    private TextView bufferingPercentText;

    private RelativeLayout bottomLayout;

    private ImageButton playPauseButton;

    SeekBar seekBar;

    TextView totalTimeText;

    TextView nowTimeText;

    RelativeLayout positionVolumeLayout;

    LinearLayout volumeLayout;
    private TextView volumeText;
    private ImageView volumeImage;
    TextView positionText;

    /**
     * True when the surface is sized to the full screen, false when shown at the video's own size;
     * switchPlayerMode toggles it.
     */
    boolean normalScreen = true;

    AudioManager audioManager;
    /**
     * Maximum STREAM_MUSIC volume, read once in onFinishInflate; it bounds every volume change and
     * is the divisor for the percentage shown.
     */
    int maxVolume;
    int savedVolume;

    // 是否处于播放状态
    boolean started = false;
    /**
     * Set by resetPlayback and cleared when playback is requested or prepared; while set,
     * surfaceCreated only shows the controls instead of building a new player.
     */
    boolean pendingResume = false;
    // 准备完成后是否跳转到起始位置
    boolean needSeekOnPrepare = false;

    // 播放器是否已准备完成
    boolean prepared = false;

    // 主控制器
    PlayerHostActivity controller;

    // 视频信息
    VideoInfo videoInfo = null;

    Context context = null;

    // 当前播放位置
    int currentPosition;
    // 视频宽度
    private int videoWidth;
    // 视频高度
    private int videoHeight;
    /**
     * Display size in pixels, refreshed in setup and on configuration changes; it is the
     * full-screen surface size and the scale for slide gestures.
     */
    int screenHeight;
    int screenWidth;

    /**
     * Created in setup; cancelAutoHide, the slide-overlay timer and the playback callbacks post
     * numbered messages to it, so none of them may run before setup.
     */
    Handler handler;
    // 视频时长
    int duration;
    /**
     * At most one player is held: startPlayer releases the previous one first, and releasePlayer
     * nulls it.
     */
    PlayerBase player;

    /**
     * 从播放器返回后的初始化播放位置
     */
    private int startPosition;

    // 是否暂停或者进行播放过程中自动关闭播放控制条
    boolean autoHideSuspended = false;

    /**
     * Only autoCloseRunnable is posted here, so removeCallbacks on it affects nothing else.
     */
    Handler delayedHandler = new Handler(Looper.getMainLooper());
    private Runnable autoCloseRunnable = new ControlsHideTask(this);

    public UcMediaPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // updateScreenSize casts this context to Activity, so the view must be inflated from an
        // Activity.
        this.context = context;
    }

    private void cancelAutoHide()
    {
        // Message 5 is the one scheduleHideControls queues; removing it stops the pending
        // countdown.
        handler.removeMessages(5);
    }

    /**
     * 初始化播放器
     */
    final void startPlayer()
    {
        // 释放之前的播放器
        releasePlayer();
        // ApolloPlayer is tried only when the video supports it. If its constructor throws, the
        // catch falls back to AndroidPlayer, so player is always set after this block.
        // localPlayback becomes true only when ApolloPlayer was created.
        if (videoInfo.isSupportApollo())
        {
            try
            {
                // 尝试初始化阿波罗播放器
                player = new ApolloPlayer(context);
                PlayerStats.record("a_play");
                // 起播量统计
                if (videoInfo != null)
                {
                    if (videoInfo.getType() == 3)
                    {
                        PlayerStats.record("a_p1");
                    }
                    else if (videoInfo.getType() == 4)
                    {
                        PlayerStats.record("a_p2");
                    }
                }
                localPlayback = true;
            }
            catch (Exception e)
            {
                player = new AndroidPlayer();
            }
        }
        else
        {
            // 使用android平台自带播放器
            player = new AndroidPlayer();
        }
        // 注册播放器监听
        if (player != null)
        {
            player.setBufferingListener(this);
            player.setCompletionListener(this);
            player.setPreparedListener(this);
            player.setVideoSizeListener(this);
            player.setErrorListener(this);
            player.setStatListener(this);
        }
        // With no URL nothing is prepared, and the loading view is left as it was.
        if (player != null && videoInfo != null && videoInfo.getUrl() != null)
        {
            // The player is reset before setDataSource so the source is set from its initial
            // state.
            player.reset();
            try
            {
                player.setDataSource(videoInfo.getUrl());
            }
            catch (Exception e)
            {
                // A bad source hides the spinner and takes the normal error path; prepareAsync is
                // skipped, so onPrepared never fires for this player.
                hideLoading();
                onError(PlayerErrorCodes.ERROR_SOURCE);
                return;
            }
            player.setDisplay(surfaceView.getHolder());
            // Preparation completes later in onPrepared, which seeks and then calls startPlayback.
            player.prepareAsync();
        }
    }

    /**
     * 开始播放
     */
    final void startPlayback()
    {
        // Calls made before a completed prepare are ignored; onPrepared calls this again once
        // ready.
        if (player != null && prepared)
        {
            // 开始播放的时候就会去掉缓冲图标
            hideLoading();
            // 默认播放一次
            player.start();
        }
    }

    /**
     * 按竖直滑动距离调整音量
     */
    static void adjustVolume(UcMediaPlayer player, int startVolume, float distanceY)
    {
        // Upward slides have a negative distanceY, so negating it raises the volume. Example:
        // maxVolume 15, screenHeight 1000, a 200 px upward slide from volume 5 gives (int)(15 *
        // 0.2) + 5 = 8; the cast truncates toward zero, so very small slides change nothing.
        int volume = (int) (player.maxVolume * (-distanceY / player.screenHeight)) + startVolume;
        if (volume < 0)
        {
            volume = 0;
        }
        // The result is clamped into 0..maxVolume; flag 0 keeps the system volume panel hidden,
        // since showVolumeSlide draws its own.
        int target = volume > player.maxVolume ? player.maxVolume : volume;
        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
        player.showVolumeSlide();
    }

    private void applyScreenMode(boolean normal)
    {
        if (normal)
        {
            applyNormalLayout();
        }
        else
        {
            applyVideoSizeLayout();
        }
    }

    /**
     * 按水平滑动距离计算并显示目标播放位置
     */
    static void seekByVolumeSlide(UcMediaPlayer player, int startPosition, float distanceX)
    {
        // A slide across the full screen width moves a quarter of the duration. Example: duration
        // 600000 ms, screenWidth 1000, a 500 px slide right from 100000 gives 600000 * 0.5 / 4 +
        // 100000 = 175000.
        int position = (int) (player.duration * (distanceX / player.screenWidth) / 4.0F) + startPosition;
        if (position < 0)
        {
            position = 0;
        }
        // The target is floored at 0 and capped at 98% of the duration (588000 in the example);
        // only currentPosition and the overlay change here, and no seek is issued.
        int limit = (int) (player.duration * 0.98F);
        player.currentPosition = position >= limit ? limit : position;
        player.cancelSlideHide();
        player.positionVolumeLayout.setVisibility(View.VISIBLE);
        // The overlay switches to position mode: volume parts hidden, position text shown.
        player.volumeLayout.setVisibility(View.GONE);
        player.positionText.setVisibility(View.VISIBLE);
        player.positionText.setText(player.formatTime(player.currentPosition));
    }

    final String formatTime(int position)
    {
        // Example: 3725000 ms gives 1 h, 2 min, 5 s. The hour field is printed only when the total
        // duration is at least one hour, so with a shorter duration the same value would print as
        // 02:05; duration must therefore be set first.
        int sec = position / 1000;
        int hour = (sec / 60) / 60;
        int min = (sec / 60) % 60;
        sec = sec % 60;
        return duration / 3600000 <= 0 ? String.format("%02d:%02d", min, sec) : String.format("%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * 更新播放器的显示
     * 
     * @param state
     */
    final void updatePlayButton(int state)
    {
        // state is a 1-based index into ModeSwitchMap.playModes; a mapped 1 shows the play icon, a
        // 2 the pause icon, and any other value leaves the button unchanged. resources comes from
        // setup.
        switch (ModeSwitchMap.playModes[state - 1])
        {
        case 1:
            playPauseButton.setBackgroundDrawable(resources.getDrawable(R.drawable.video_player_play_small_selector));
            break;
        case 2:
            playPauseButton.setBackgroundDrawable(resources.getDrawable(R.drawable.video_player_pause_small_selector));
            break;
        }
    }

    /**
     * 更新音量显示
     * 
     * @param state
     */
    private void updateVolumeIcon(int state)
    {
        // state is a 1-based index into ModeSwitchMap.volumeModes; mapped values 1, 2 and 3 pick
        // the large, small and mute icons.
        switch (ModeSwitchMap.volumeModes[state - 1])
        {
        case 1:
            volumeImage.setImageResource(R.drawable.video_player_volume_large);
            break;
        case 2:
            volumeImage.setImageResource(R.drawable.video_player_volume_small);
            break;
        case 3:
            volumeImage.setImageResource(R.drawable.video_player_volume_mute);
            break;
        }
    }

    /**
     * 更新屏幕尺寸
     */
    private void updateScreenSize()
    {
        // Uses the default display's full size; onConfigurationChanged rereads it after rotation.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * 更新surfaceView控件的位置参数
     */
    private void applyVideoSizeLayout()
    {
        // With no known video size, the surface keeps its current layout and the switch button its
        // current icon.
        if (videoWidth > 0 && videoHeight > 0)
        {
            FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
            surfaceView.setLayoutParams(ps);
            switchButton.setBackgroundDrawable(resources.getDrawable(R.drawable.video_player_screen_full_selector));
        }
    }

    /**
     * 按照视频尺寸来更新切换全屏按钮显示
     */
    private void updateSwitchButton()
    {
        // The switch button is offered only when the video is smaller than the screen in both
        // dimensions; each time it is shown, v10 is recorded.
        if (videoWidth < screenWidth && videoHeight < screenHeight)
        {
            switchButton.setVisibility(VISIBLE);
            PlayerStats.record("v10");
        }
        else
        {
            switchButton.setVisibility(GONE);
        }
    }

    /**
     * 更新全屏按钮并把屏幕尺寸同步到surfaceView
     */
    private void applyNormalLayout()
    {
        // The surface is stretched to the whole screen size, centered.
        FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
        surfaceView.setLayoutParams(ps);
        switchButton.setBackgroundDrawable(resources.getDrawable(R.drawable.video_player_screen_normal_selector));
    }

    /**
     * 延时隐藏音量显示
     */
    final void hideSlideOverlayDelayed()
    {
        // Only a visible overlay gets a timer; the old message 6 is removed first, so the 1.5 s
        // delay counts from the latest call.
        if (positionVolumeLayout.getVisibility() == View.VISIBLE)
        {
            cancelSlideHide();
            handler.sendEmptyMessageDelayed(6, 1500);
        }
    }

    /**
     * 取消延时隐藏音量显示
     */
    final void cancelSlideHide()
    {
        handler.removeMessages(6);
    }

    /**
     * 显示音量板
     */
    final void showVolumeSlide()
    {
        cancelSlideHide();
        positionVolumeLayout.setVisibility(View.VISIBLE);
        volumeLayout.setVisibility(View.VISIBLE);
        positionText.setVisibility(View.GONE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The percentage of maxVolume is truncated, so volume 7 of 15 shows 46%.
        int progress = current * 100 / maxVolume;
        String str = ((progress) + "%");
        volumeText.setText(str);
        // Half the stream maximum or more shows the large icon (state 1), zero shows the mute icon
        // (state 3), and anything in between the small icon (state 2).
        if (current >= (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2))
        {
            updateVolumeIcon(1);
        }
        else if (current == 0)
        {
            updateVolumeIcon(3);
        }
        else
        {
            updateVolumeIcon(2);
        }
    }

    /**
     * 显示缓冲界面
     */
    final void showLoading()
    {
        // The guard keeps repeated calls from clearing the percentage text again or restarting the
        // timer.
        if (loadingView.getVisibility() != View.VISIBLE)
        {
            loadingView.setVisibility(View.VISIBLE);
            bufferingPercentText.setText("");
            bufferingPercentText.setVisibility(View.VISIBLE);

            // The 30 second autoCloseRunnable is armed only for type 2 videos already started past
            // position 0, and only while auto-hide is not suspended; removing it first keeps at
            // most one pending.
            if (started && currentPosition > 0 && videoInfo.getType() == 2)
            {
                if (!autoHideSuspended)
                {
                    delayedHandler.removeCallbacks(autoCloseRunnable);
                    delayedHandler.postDelayed(autoCloseRunnable, 30 * 1000);
                }
            }
        }

    }

    /**
     * 切换全屏与视频原始尺寸显示
     */
    static void switchPlayerMode(UcMediaPlayer player)
    {
        // Flips the mode flag and lays the surface out again; v11 counts each switch.
        player.normalScreen = !player.normalScreen;
        player.applyScreenMode(player.normalScreen);
        PlayerStats.record("v11");
    }

    /**
     * 隐藏缓冲界面
     */
    final void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
        bufferingPercentText.setText("");
        bufferingPercentText.setVisibility(View.GONE);
    }

    static void prepareAndStart(UcMediaPlayer player)
    {
        // Only shows the pause icon (state 2); the player is not touched.
        player.updatePlayButton(2);
    }

    /**
     * 判断是否存在播放控制
     * 
     * @return
     */
    final boolean isControlsVisible()
    {
        // Controls count as shown exactly when bottomLayout is visible.
        return ((bottomLayout.getVisibility() == View.VISIBLE) && (bottomLayout.getVisibility() == View.VISIBLE));
    }

    /**
     * 隐藏播放控制
     */
    final void hideControls()
    {
        // The download tip is dismissed even when the bars are already hidden, and its pending
        // runnable is cancelled with it.
        if (downloadToast.getVisibility() == View.VISIBLE)
        {
            delayedHandler.removeCallbacks(autoCloseRunnable);
            downloadToast.setVisibility(View.GONE);
        }
        if (isControlsVisible() == false)
            return;
        if (topLayout.getVisibility() == View.VISIBLE)
        {
            // The top bar becomes INVISIBLE while the bottom bar becomes GONE, so only the bottom
            // bar gives up its layout space.
            topLayout.setVisibility(View.INVISIBLE);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE)
        {
            bottomLayout.setVisibility(View.GONE);
        }
        // Any pending hide message is dropped, since the bars are already hidden.
        cancelAutoHide();
    }

    private void scheduleHideControls()
    {
        // Only visible controls get a timer; each call restarts the 5 s countdown because the
        // previous message 5 is removed first.
        if (isControlsVisible() == false)
            return;
        cancelAutoHide();
        handler.sendEmptyMessageDelayed(5, 5000);
    }

    static boolean resetPlayback(UcMediaPlayer player)
    {
        // Makes the next surfaceCreated show the controls instead of building a new player; the
        // result is always true.
        player.pendingResume = true;
        return true;
    }

    public final void updateClock()
    {
        if (clockText != null)
        {
            // Formats the current wall-clock time as a time of day according to the device
            // settings.
            String time = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
            clockText.setText(time);
        }
    }

    @Override
    public final void onBufferingUpdate(int percent)
    {
        // AndroidPlayer sessions mark buffered progress on the seek bar, scaled from percent to
        // milliseconds (40% of 200000 ms is 80000). ApolloPlayer sessions show the percentage next
        // to the spinner instead, and only while it is visible.
        if (!localPlayback)
        {
            seekBar.setSecondaryProgress((int) (percent * ((float) duration / 100)));
        }
        else if (loadingView.getVisibility() == View.VISIBLE)
        {
            bufferingPercentText.setText(percent + "%");
        }
        // Runs once per instance, on the first update with data. The persisted counter is read;
        // message 7 is queued after 2 s for the first three sessions (counts 0, 1 and 2); then the
        // counter is incremented and committed synchronously.
        if (!startCountRecorded && percent > 0)
        {
            startCountRecorded = true;
            SharedPreferences settings = context.getSharedPreferences("media_player", 0);
            int startCount = settings.getInt("media_player_start_count", 0);
            if (startCount < 3)
            {
                handler.sendEmptyMessageDelayed(7, 2000);
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("media_player_start_count", ++startCount);
            editor.commit();
        }
    }

    /**
     * Must run after onFinishInflate because it uses the looked-up views. It creates handler and
     * resources, which most later calls need.
     */
    public final void setup(PlayerHostActivity controller, VideoInfo mi)
    {
        updateScreenSize();
        this.controller = controller;
        videoInfo = mi;
        
        resources = context.getResources();

        handler = new PlayerHandler(this);

        nameText.setText(videoInfo.getTitle());
        // 设置音量
        showVolumeSlide();

        // 进度与音量更新的同时，隐藏进度条
        positionVolumeLayout.setVisibility(View.GONE);
        // Keep-screen-on holds the display on while this surface is shown.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        // 阿波罗的视频使用RGBA_8888像素格式
        if (videoInfo.isSupportApollo())
        {
            // RGBA_8888 is requested only for videos that will try ApolloPlayer.
            surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        }
        // From here, surfaceCreated calls startPlayer; setup itself never creates a player.
        surfaceView.getHolder().addCallback(this);

        surfaceLayout.setOnSurfaceViewScrollListener(new VolumeController(this));

        switchButton.setOnClickListener(new ActionClickListener(this));
        exitButton.setOnClickListener(new OptionClickListener(this));
        downloadButton.setOnClickListener(new DownloadClickListener(this));

        centerPlayButton.setOnClickListener(new PlayPauseClickListener(this));
        playPauseButton.setOnClickListener(new ControlClickListener(this));
        surfaceLayout.setOnClickListener(new PlaybackClickListener(this));
        bottomLayout.setOnClickListener(new IdleClickListener());
        topLayout.setOnClickListener(new EmptyClickListener());

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        // The spinner stays until playback starts; the surface starts in full-screen layout with
        // the pause icon (state 2).
        showLoading();
        applyNormalLayout();
        updatePlayButton(2);
    }

    /**
     * Set when startPlayer builds an ApolloPlayer; it selects how onBufferingUpdate shows progress
     * and which extra error stats onError records.
     */
    private boolean localPlayback = false;

    @Override
    public final void onVideoSizeChanged(PlayerBase mp)
    {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        // A zero dimension means the size is not known yet, so the holder size is left alone; the
        // switch button is still re-evaluated.
        if (videoWidth != 0 && videoHeight != 0)
        {
            surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        }
        updateSwitchButton();
    }

    private Resources resources;

    /**
     * Keeps the persisted start counter from being incremented more than once per instance.
     */
    private boolean startCountRecorded = false;

    @Override
    public final void onStat(String statItem)
    {
        PlayerStats.record(statItem);
    }

    /**
     * Marks playback as started and clears pendingResume, hides the center button, then queues
     * message 3 after 200 ms; the player itself is not called here.
     */
    public final void onStartRequested()
    {
        // 展示播放界面
        started = true;
        // 清除正在准备的状态
        pendingResume = false;

        // 配置界面
        centerPlayButton.setVisibility(View.GONE);
        updatePlayButton(2);

        // 延迟播放
        handler.sendEmptyMessageDelayed(3, 200);
    }

    @Override
    public final void onPrepared(PlayerBase mp)
    {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0)
        {
            surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        }

        // prepared must be true before startPlayback, which ignores calls until then.
        prepared = true;
        started = true;
        pendingResume = false;
        // 4.1.*, 4.2.*系统下类型为3的视频不在准备完成后跳转起始位置
        needSeekOnPrepare = (videoInfo.getType() != 3 || (!(android.os.Build.VERSION.RELEASE
                .startsWith("4.2") || android.os.Build.VERSION.RELEASE.startsWith("4.1"))));
        // needSeekOnPrepare is false only for type 3 videos on releases starting with 4.1 or 4.2;
        // then the saved position is dropped and playback begins at 0.
        if (!needSeekOnPrepare)
        {
            startPosition = 0;
        }
        if (startPosition > 0)
        {
            // The seek is issued before start, so playback resumes at the saved position.
            mp.seekTo(startPosition);
        }
        startPlayback();

        // The seek bar counts in milliseconds with the duration as its maximum, and formatTime
        // picks its hour format from it.
        duration = mp.getDuration();
        seekBar.setMax(duration);
        String durationText = formatTime(duration);
        totalTimeText.setText(durationText);
        // Message 2 follows after 0.5 s; releasePlayer always removes it.
        handler.sendEmptyMessageDelayed(2, 500);
        // Message 1 follows after 1 s for M3U8 streams and for other type 3 videos; releasePlayer
        // removes it only for M3U8.
        if (!videoInfo.isM3u8())
        {
            if (videoInfo.getType() == 3)
            {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
        else
        {
            // 增加M3U8发送通知
            handler.sendEmptyMessageDelayed(1, 1000);
        }

        updatePlayButton(2);

        updateSwitchButton();

        // The download button appears only for type 2 videos; client mode 3 additionally records
        // v41.
        if (videoInfo.getType() == 2)
        {
            downloadButton.setVisibility(View.VISIBLE);
            if (videoInfo.getClientMode() == 3)
            {
                PlayerStats.record("v41");
            }
        }

    }

    // 是否已处理过播放器出错
    private boolean errorHandled;

    /**
     * Set by onError when a source or playback error hits after progress; the next onCompletion
     * then stops without asking the controller.
     */
    private boolean pendingStop;

    /**
     * Set by onError so the following onCompletion skips its early-end v28 count, which onError
     * already recorded; onCompletion clears it.
     */
    private boolean completionReported;

    /**
     * 处理播放器出错
     */
    @Override
    public final boolean onError(int errCode)
    {
        // Set even for repeated errors, so every completion that follows an error skips the
        // duplicate count.
        completionReported = true;
        boolean continuePlay = false;
        // errorHandled stays true afterwards, so later errors only set completionReported and
        // return false.
        if (!errorHandled)
        {
            errorHandled = true;
            PlayerStats.record("v28");

            // 本地播放出错量统计
            if (localPlayback)
            {
                if (videoInfo.getType() == 3)
                {
                    PlayerStats.record("a_f1");
                }
                else if (videoInfo.getType() == 4)
                {
                    PlayerStats.record("a_f2");
                }
            }

            // Type 4 sends a local error, flagged when the title contains .uvideo. Other types
            // record a stat chosen by client mode and type, then pick a controller call by error
            // code.
            if (videoInfo.getType() == 4)
            {
                PlayerStats.record("v37");
                controller.sendLocalVideoError(videoInfo.getUrl(), videoInfo.getTitle().contains(".uvideo"));
            }
            else
            {
                if (videoInfo.getClientMode() == 1)
                {
                    if (videoInfo.getType() == 3)
                    {
                        PlayerStats.record("v29");
                    }
                    else
                    {
                        PlayerStats.record("v30");
                    }
                }
                else
                {
                    if (videoInfo.getType() == 1)
                    {
                        PlayerStats.record("v31");
                    }
                    else
                    {
                        PlayerStats.record("v32");
                    }
                }

                // ERROR_MIN asks for a refresh of the URL. A source or playback error with no
                // progress yet reports a network error, while one after progress is deferred to
                // onCompletion through pendingStop. Any other code reports an online error.
                if (errCode == PlayerErrorCodes.ERROR_MIN)
                {
                    controller.sendRefresh(videoInfo.getUrl());
                }
                else if (errCode == PlayerErrorCodes.ERROR_SOURCE || errCode == PlayerErrorCodes.ERROR_PLAYBACK)
                {
                    if (currentPosition <= 0)
                    {
                        controller.sendNetworkError();
                    }
                    else
                    {
                        // 等到播放完成回调时再处理
                        pendingStop = true;
                    }
                }
                else
                {
                    controller.sendOnlineError();
                }
            }
        }
        // Returns false in every case.
        return continuePlay;
    }

    /** 停止和暂停方法 */
    public final void onPauseRequested()
    {
        // Does nothing unless playing. The resume position is taken from the VideoInfo, the center
        // play button appears and message 4 is queued after 200 ms.
        if (started)
        {
            started = false;
            startPosition = videoInfo.getPosition();
            updatePlayButton(1);
            centerPlayButton.setVisibility(View.VISIBLE);
            hideLoading();
            handler.sendEmptyMessageDelayed(4, 200);
        }
    }

    public final void onResumeRequested()
    {
        // Loads the start position and shows the spinner first; without a player, only those two
        // steps happen.
        setStartPosition();
        showLoading();
        if (player != null)
        {
            onStartRequested();
        }
    }

    /**
     * 按下时取消自动隐藏播放控制，抬起或取消时重新计时.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            // This runs for every touch in the view tree before children see it, so a touch on any
            // control holds or restarts the hide timer.
            cancelAutoHide();
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            scheduleHideControls();
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void volumeUp()
    {
        // Steps one unit, clamped to maxVolume, then shows the overlay and schedules its 1.5 s
        // hide.
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        current++;
        if (current > maxVolume)
            current = maxVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        showVolumeSlide();
        hideSlideOverlayDelayed();
    }

    public final void volumeDown()
    {
        // Steps one unit down, clamped at 0, with the same overlay handling as volumeUp.
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        current--;
        if (current < 0)
            current = 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        showVolumeSlide();
        hideSlideOverlayDelayed();
    }

    public final VideoInfo getMediaInfo()
    {
        return videoInfo;
    }

    public final void showControls()
    {
        // Controls that are already visible are left alone and their timer is not restarted here;
        // dispatchTouchEvent restarts it when a touch ends.
        if (isControlsVisible())
            return;
        if (topLayout.getVisibility() != View.VISIBLE)
            topLayout.setVisibility(View.VISIBLE);
        if (bottomLayout.getVisibility() != View.VISIBLE)
            bottomLayout.setVisibility(View.VISIBLE);
        scheduleHideControls();
    }

    public final void hideVideo()
    {
        surfaceView.setVisibility(GONE);
    }

    public final void releasePlayer()
    {
        if (player != null)
        {
            // Buffering, prepared and completion listeners are detached before release. Message 2
            // is always removed, and message 1 only for M3U8.
            player.setBufferingListener(null);
            player.setPreparedListener(null);
            player.setCompletionListener(null);
            handler.removeMessages(2);
            if (videoInfo.isM3u8())
            {
                handler.removeMessages(1);
            }
            player.release();
            // With player null, startPlayback and onResumeRequested skip the player until
            // startPlayer builds a new one.
            player = null;
        }
    }

    public final boolean isLocalPlayback()
    {
        return localPlayback;
    }

    @Override
    public final void onCompletion()
    {
        hideLoading();
        if (!completionReported)
        {
            // Without a prior error, ending more than 500 ms before the duration records v28.
            // Example: duration 100000 and position 99000 counts; 99600 does not.
            if ((duration > currentPosition + 500))
            {
                PlayerStats.record("v28");
            }
        }
        completionReported = false;
        boolean isLocal = videoInfo.getType() == 4;
        // An early end (position above 0, more than 500 ms short, not type 4) or a deferred error
        // stops here. The player is released, the play button comes back and startPosition keeps
        // the position for a later resume. A normal end sends action 3 to the controller.
        if (pendingStop || (duration > currentPosition + 500 && currentPosition > 0 && !isLocal))
        {
            pendingStop = false;
            releasePlayer();
            prepared = false;
            started = false;
            pendingResume = false;
            centerPlayButton.setVisibility(View.VISIBLE);
            updatePlayButton(1);
            startPosition = currentPosition;
            return;
        }
        else
        {
            controller.handleAction(3);
        }
    }

    public final String getUrl()
    {
        return videoInfo.getUrl();
    }

    public final void requestExit()
    {
        // Sends action 11, the same code the activity sends for the back key.
        controller.handleAction(11);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
        updateSwitchButton();
        // Screen size and the switch button are updated first, so both layouts use the new
        // dimensions. Portrait always uses the video-size layout; landscape restores the mode
        // stored in normalScreen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            applyVideoSizeLayout();
        }
        else
        {
            applyScreenMode(normalScreen);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Volume limits are read here, so the volume methods need inflation to have finished.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        surfaceLayout = (UCSurfaceLayout) findViewById(R.id.media_player_surface_layout);
        surfaceView = (SurfaceView) surfaceLayout.findViewById(R.id.media_player_surface_view);

        topLayout = (RelativeLayout) findViewById(R.id.media_player_top_layout);

        nameText = (TextView) findViewById(R.id.media_player_name_text);

        clockText = (TextView) findViewById(R.id.media_player_clock_text);
        // The clock is filled once here; updateClock must be called again to refresh it.
        updateClock();

        downloadButton = (ImageView) findViewById(R.id.media_player_download);
        downloadButton.setImageResource(R.drawable.video_player_download_selector);
        // The download, battery and switch controls start hidden; onPrepared,
        // setElectricPowerImageResource and updateSwitchButton reveal them.
        downloadButton.setVisibility(View.GONE);

        //electricPowerImage
        electricPowerImage  = (ImageView) findViewById(R.id.media_player_electric_power_image);
        electricPowerImage.setVisibility(View.GONE);
        switchButton = (ImageButton) findViewById(R.id.media_player_switch_button);
        switchButton.setVisibility(View.GONE);

        exitButton = (ImageView) findViewById(R.id.media_player_exit_button);
        exitButton.setImageResource(R.drawable.video_player_quit_selector);

        centerPlayButton = (Button) findViewById(R.id.media_player_center_play_button);

        loadingView = (RotateView) findViewById(R.id.media_player_loading_view);
        loadingView.setImageResource(R.drawable.media_player_loading);

        bufferingPercentText = (TextView) findViewById(R.id.buffering_percent);

        bottomLayout = (RelativeLayout) findViewById(R.id.media_player_bottom_layout);

        playPauseButton = (ImageButton) findViewById(R.id.media_player_play_pause_button);

        seekBar = (SeekBar) findViewById(R.id.media_player_seekbar_position);

        nowTimeText = (TextView) findViewById(R.id.media_player_now_time_text);
        nowTimeText.setText("00:00:00");

        totalTimeText = (TextView) findViewById(R.id.media_player_total_time_text);
        totalTimeText.setText("00:00:00");

        // Both bars start hidden; showControls reveals them.
        topLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.GONE);

        positionVolumeLayout = (RelativeLayout) findViewById(R.id.media_player_slide_position_volume_layout);

        positionVolumeLayout.setVisibility(View.GONE);
        volumeLayout = (LinearLayout) positionVolumeLayout.findViewById(R.id.media_player_slide_volume_layout);
        volumeText = (TextView) volumeLayout.findViewById(R.id.media_player_slide_volume_text);
        volumeImage = (ImageView) volumeLayout.findViewById(R.id.media_player_slide_volume_image);

        positionText = (TextView) positionVolumeLayout.findViewById(R.id.media_player_slide_position_text);

        downloadToast = (LinearLayout) findViewById(R.id.download_toast);

        Drawable left = context.getResources().getDrawable(R.drawable.media_player_left);
        Drawable mid = context.getResources().getDrawable(R.drawable.media_player_mid);
        Drawable right = context.getResources().getDrawable(R.drawable.media_player_right);
        // A three-piece background whose arrow position onLayout sets.
        toastBackground = new ToastDrawable(new Drawable[] { left, mid, right });
        downloadToast.setBackgroundDrawable(toastBackground);
        TextView head = (TextView) downloadToast.findViewById(R.id.download_toast_head);
        head.setText(R.string.video_download_tip);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (downloadToast.getVisibility() == View.VISIBLE)
        {
            // The tip sits 4 px below the top bar and 4 px in from its right edge, with its arrow
            // placed at the download button's center as a fraction of the tip's width. Example:
            // bar right 720, width 300 gives left 416; a button center of 680 gives (680 - 416 +
            // 4) / 300 ≈ 0.89.
            int arrow = (downloadButton.getLeft() + downloadButton.getRight()) / 2;
            int height = topLayout.getMeasuredHeight();
            int top = height + 4;
            int width = downloadToast.getMeasuredWidth();
            int left = topLayout.getRight() - width - 4;
            toastBackground.setArrowOffset((float) (arrow - left + 4) / width);
            downloadToast.layout(left, top, left + width, top + downloadToast.getMeasuredHeight());
        }
        else
        {
            // A hidden tip is laid out with zero size.
            downloadToast.layout(0, 0, 0, 0);
        }

    }

    public void setElectricPowerImageResource(int resid)
    {
    	// Ignored until onFinishInflate has found the image view.
    	if(electricPowerImage != null)
    	{
        	electricPowerImage.setVisibility(View.VISIBLE);
        	electricPowerImage.setImageResource(resid);
    	}
    }

    public void setStartPosition()
    {
        // A positive saved position also sends action 4 to the controller; startPosition is
        // updated either way, including to 0.
        if (videoInfo.getPosition() > 0)
        {
            controller.handleAction(4);
        }
        startPosition = videoInfo.getPosition();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Any exception while starting is turned into a source error, with the spinner hidden.
        try
        {
            // 在surface创建的时候进行播放继续
            if (pendingResume)
            {
                // A pending resume only shows the controls; no player is created.
                showControls();
            }
            else
            {
                showLoading();
                startPlayer();
            }
        }
        catch (Exception e)
        {
            hideLoading();
            onError(PlayerErrorCodes.ERROR_SOURCE);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The player does not outlive its surface. It is released and prepared is cleared, so the
        // next surfaceCreated builds a new one unless pendingResume is set.
        releasePlayer();
        prepared = false;
        hideControls();

    }
}
