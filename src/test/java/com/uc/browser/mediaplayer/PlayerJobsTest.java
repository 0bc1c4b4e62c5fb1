/*
 * Robolectric tests of the video player activity and its hand-off with the browser. setUp
 * registers a fake 600000 ms clip under URL and stores each newly created ShadowMediaPlayer in
 * media, so tests always reach the player the activity made last. start builds the activity, fires
 * surfaceCreated on the fake holder and idles the looper so preparation and playback begin;
 * openPlayer and view unwrap the result. Tests that involve the browser run startBrowser to
 * completion, take the intent the browser started for result, open the player with it, and feed
 * the player's result back through receiveResult. Time moves only by idling the paused main
 * looper.
 */
package com.uc.browser.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.browser.tr.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AndroidPlayer;
import unnamed.StatsLogger;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * Every intent and media registration uses this one address, so the fake media info from setUp
     * applies to each player the tests open.
     */
    static final String URL = "http://127.0.0.1/clip.mp4";
    /**
     * Overwritten by the create listener whenever a MediaPlayer is created, so after several
     * players are opened it refers to the newest one.
     */
    ShadowMediaPlayer media;

    @Before
    public void setUp() {
        // MediaInfo(600000, 0) gives a duration of 600000 ms with no preparation delay, so prepare
        // completes at once. The seek bar maximum and "10:00" checks below rest on this duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The listener is static in ShadowMediaPlayer, so each test sets it again;
        // screenModeClockBatteryAndFirstPlaysHint replaces it with one that also sets the video
        // size.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> media = shadow);
    }

    /** The player as the browser starts it: the surface appears, the media prepares and plays. */
    static ActivityController<UcMediaPlayerActivity> start(Intent intent) {
        ActivityController<UcMediaPlayerActivity> c = Robolectric.buildActivity(UcMediaPlayerActivity.class, intent).setup();
        UcMediaPlayerActivity a = c.get();
        SurfaceView sv = a.findViewById(R.id.media_player_surface_view);
        // The fake holder never creates a surface by itself, so each registered callback is told
        // the surface exists, which lets the player attach and prepare. The list is copied first
        // so a callback that changes the registered callbacks cannot disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(sv.getHolder());
        }
        // Runs the messages posted during prepare and start, so playback has begun by the time the
        // controller is returned.
        ShadowLooper.idleMainLooper();
        return c;
    }

    static UcMediaPlayerActivity openPlayer(Intent intent) {
        return start(intent).get();
    }

    static UcMediaPlayer view(Activity a) {
        // The player view is taken as the first child of the content frame; the cast fails if
        // anything else is placed first.
        return (UcMediaPlayer) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The browser as launched, once its start-up chain has run to its end (the plug-in check). */
    static ActivityBrowser startBrowser() {
        // Clearing the static handler makes the loop below wait for this launch to set it again,
        // rather than seeing a value left by an earlier test.
        ReflectionHelpers.setStaticField(com.uc.plugin.PluginManager.class, "handler", null);
        ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
        // Up to 200 rounds, each parking 10 ms of real time and advancing the looper 50 ms (about
        // 10 s of looper time). The method returns even if the handler is still null, and later
        // assertions then fail.
        for (int i = 0; i < 200 && ReflectionHelpers.getStaticField(com.uc.plugin.PluginManager.class, "handler") == null; i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(10000000); // the config exchange runs on a real thread
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return browser;
    }

    static Intent videoIntent(int type, int clientMode) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UcMediaPlayerActivity.class);
        // Puts the address, the title "Clip", a start position of 0, the user agent "UA", the
        // given type and mode, the page address, the cookie "c=1" and false on the intent. Later
        // checks expect "Clip.uvideo", "c=1" and "user-agent:UA" to come from these.
        VideoInfoRegistry.putVideoExtras(i, URL, "Clip", 0, "UA", type, clientMode, "http://127.0.0.1/page", "c=1", false);
        return i;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The event is dispatched straight to the view, skipping the window, so only that view's
        // touch handling runs; down time and event time are the same uptime.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void pageVideoPlaysInPlayerAndExitHandsPositionBack() {
        ActivityBrowser browser = startBrowser();
        // Opening the page and idling creates the current window, whose WebView the test reaches
        // next.
        unnamed.MessageSender.sendWithObject(unnamed.MessageCodes.OPEN_URL, "http://127.0.0.1/page");
        ShadowLooper.idleMainLooper();
        WebView page = BrowserController.getInstance().getCurrentWindow().getWebView();
        // the page's script reports its video (PlayerPageProvider's alert)
        shadowOf(page).getWebChromeClient().onJsAlert(page, "http://127.0.0.1/page", URL + "#uc_js_player#Clip", new JsResult(r -> { }));
        // Each call takes the next unread started-for-result launch, so every later call here
        // reads a newer one.
        ShadowActivity.IntentForResult launch = shadowOf(browser).getNextStartedActivityForResult();
        // Request code 12, type 1 and mode 2 are what this page path puts on the intent; the
        // download-dialog test expects type 2 and mode 1 instead.
        assertEquals(12, launch.requestCode);
        assertEquals(URL, launch.intent.getStringExtra("video_url"));
        assertEquals(1, launch.intent.getIntExtra("video_type", 0));
        assertEquals(2, launch.intent.getIntExtra("client_mode", 0));

        UcMediaPlayerActivity player = openPlayer(launch.intent);
        UcMediaPlayer v = view(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        // The seek bar's maximum is the duration in ms; 600000 ms is ten minutes, shown as
        // "10:00".
        assertEquals(600000, v.seekBar.getMax());
        assertEquals("10:00", v.totalTimeText.getText().toString());
        // Three seconds of looper time let the shadow's position advance, and the player's
        // periodic update stores it in currentPosition.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(v.currentPosition > 0);

        // Back finishes the player with result code 11 and hands back the position as
        // "video_position".
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        assertEquals(11, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        assertEquals(v.currentPosition, result.getIntExtra("video_position", 0));
        // Delivered to the browser's result handling, which records the address and the position
        // in VideoInfoRegistry.
        shadowOf(browser).receiveResult(launch.intent, 11, result);
        assertEquals(URL, VideoInfoRegistry.getInstance().getCurrentUrl());
        assertEquals(v.currentPosition, VideoInfoRegistry.getInstance().getPosition(URL));
        // back on the page, playing its video again opens the player again
        shadowOf(page).getWebChromeClient().onJsAlert(page, "http://127.0.0.1/page", URL + "#uc_js_player#Clip", new JsResult(r -> { }));
        ShadowActivity.IntentForResult resumed = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(12, resumed.requestCode);
        // the stream fails before it plays (a network error): other players are offered, the position stays
        UcMediaPlayerActivity failed = openPlayer(resumed.intent);
        // What 1 is MEDIA_ERROR_UNKNOWN and extra -1004 is MEDIA_ERROR_IO, the framework's I/O
        // error.
        media.invokeErrorListener(1, -1004);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The failed player's own code and intent are passed on as they are; the position saved by
        // the first run has to survive them.
        shadowOf(browser).receiveResult(resumed.intent, shadowOf(failed).getResultCode(), shadowOf(failed).getResultIntent());
        assertEquals(v.currentPosition, VideoInfoRegistry.getInstance().getPosition(URL));
        // played again to its end: the next play starts from the beginning
        UcMediaPlayerActivity again = openPlayer(launch.intent);
        // Seeks to 200 ms before the 600000 ms end, so the completion below comes after a full
        // play.
        view(again).player.seekTo(599800);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        media.invokeCompletionListener();
        // Result code 3 is the one a finished play hands back, as
        // earlyEndKeepsPositionAndCompletionHandsResultBack also checks.
        shadowOf(browser).receiveResult(launch.intent, 3, shadowOf(again).getResultIntent());
        // After a play to the end, the saved position goes back to 0.
        assertEquals(0, VideoInfoRegistry.getInstance().getPosition(URL));
    }

    @Test
    public void onlineVideoFromDownloadDialogAndReopenAtPosition() {
        ActivityBrowser browser = startBrowser();
        // a video link: the download dialog's Play button plays it online
        BrowserController.getInstance().onDownloadStart(URL, "UA", null, "video/mp4", 1000);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.uc_preview_or_play).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult launch = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(URL, launch.intent.getStringExtra("video_url"));
        assertEquals(2, launch.intent.getIntExtra("video_type", 0));
        assertEquals(1, launch.intent.getIntExtra("client_mode", 0));
        // The user agent arrives in header form, "user-agent:" followed by the value passed here.
        assertEquals("user-agent:UA", launch.intent.getStringExtra("video_ua"));

        UcMediaPlayer v = view(openPlayer(launch.intent));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Captured now because the reopened intent must carry this same position.
        int position = v.currentPosition;
        assertTrue(position > 0);
        // the player went away without handing back: the browser offers to reopen the video
        shadowOf(browser).receiveResult(launch.intent, Activity.RESULT_CANCELED, null);
        ((unnamed.AlertDialogBuilder) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent again = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(URL, again.getStringExtra("video_url"));
        assertEquals(position, again.getIntExtra("video_position", 0));
        // the player's download button hands the video to the downloads with the page's user agent
        unnamed.BrowserTestHost.Probe probe = new unnamed.BrowserTestHost.Probe(unnamed.MessageCodes.ADD_DOWNLOAD);
        // v still belongs to the first player opened in this test, whose download button is
        // clicked here.
        v.findViewById(R.id.media_player_download).performClick();
        ShadowLooper.idleMainLooper();
        // Element 7 of the message's string array carries the user agent, in the same header form
        // as the intent extra.
        assertEquals("user-agent:UA", ((String[]) probe.last(unnamed.MessageCodes.ADD_DOWNLOAD).obj)[7]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void controlsShowTheirWords() {
        // Type 2 with mode 0, opened without starting the browser.
        UcMediaPlayer v = view(openPlayer(videoIntent(2, 0)));
        assertTrue(unnamed.BrowserTestHost.hasWord(((android.widget.ImageView) v.findViewById(R.id.media_player_exit_button)).getDrawable()));
        assertTrue(unnamed.BrowserTestHost.hasWord(((android.widget.ImageView) v.findViewById(R.id.media_player_download)).getDrawable()));
        assertTrue(unnamed.BrowserTestHost.hasWord(v.findViewById(R.id.media_player_switch_button).getBackground()));
        View playPause = v.findViewById(R.id.media_player_play_pause_button);
        assertTrue(unnamed.BrowserTestHost.hasWord(playPause.getBackground()));
        playPause.performClick();
        // After the click the button shows its other state, and that background must pass the same
        // check.
        assertTrue(unnamed.BrowserTestHost.hasWord(playPause.getBackground()));
    }

    @Test
    public void earlyEndKeepsPositionAndCompletionHandsResultBack() {
        UcMediaPlayerActivity a = openPlayer(videoIntent(2, 0));
        UcMediaPlayer v = view(a);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        media.invokeCompletionListener(); // an online stream broke off mid-way
        // For an online stream (type 2) a completion does not finish the activity. It releases the
        // player, sets it to null, keeps currentPosition and shows the centre play button.
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, v.centerPlayButton.getVisibility());
        assertTrue(v.player == null && v.currentPosition > 0);

        // Type 4 takes the other path: completion finishes the activity with code 3 and the
        // address; media now refers to this second player.
        UcMediaPlayerActivity local = openPlayer(videoIntent(4, 0));
        media.invokeCompletionListener();
        assertTrue(local.isFinishing());
        assertEquals(3, shadowOf(local).getResultCode());
        assertEquals(URL, shadowOf(local).getResultIntent().getStringExtra("video_url"));
    }

    @Test
    public void localFileErrorOffersOtherPlayers() {
        startBrowser();
        openPlayer(videoIntent(4, 0));
        media.invokeErrorListener(1, -1004);
        ShadowLooper.idleMainLooper();
        unnamed.AlertDialogBuilder offer = (unnamed.AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // With no other app able to play video installed under Robolectric, the positive button
        // ends in a toast instead of a launch.
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // no other video app is installed here
        assertEquals(unnamed.ResourceManager.getInstance().getString(385), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlsPauseResumeShowBarsAndSeek() {
        UcMediaPlayer v = view(openPlayer(videoIntent(2, 0)));
        // A tap on the surface shows the control bars.
        v.findViewById(R.id.media_player_surface_layout).performClick();
        View bottom = v.findViewById(R.id.media_player_bottom_layout);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        View playPause = v.findViewById(R.id.media_player_play_pause_button);
        // getCurrent picks the state-list drawable in use; pixel (1, 1) of its bitmap is kept as
        // the playing look to compare against after the pause.
        int playing = ((android.graphics.drawable.BitmapDrawable) playPause.getBackground().getCurrent()).getBitmap().getPixel(1, 1);
        playPause.performClick();
        // 300 ms lets the work posted by the click run before the state is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        assertEquals("Play", v.centerPlayButton.getText().toString());
        // the button looks other while paused than while playing
        assertTrue(Math.abs(android.graphics.Color.luminance(playing) - android.graphics.Color.luminance(
                ((android.graphics.drawable.BitmapDrawable) playPause.getBackground().getCurrent()).getBitmap().getPixel(1, 1))) > 0.3);
        assertEquals(View.VISIBLE, v.centerPlayButton.getVisibility());
        v.centerPlayButton.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        // Six seconds without input let the bars hide on their own.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, bottom.getVisibility());

        // fromUser true makes the listener seek; 300000 ms is the midpoint and is shown as
        // "05:00".
        shadowOf(v.seekBar).getOnSeekBarChangeListener().onProgressChanged(v.seekBar, 300000, true);
        ShadowLooper.idleMainLooper();
        // A 100 ms tolerance allows for playback moving between the seek and the read.
        assertEquals(300000, media.getCurrentPositionRaw(), 100);
        assertEquals("05:00", v.nowTimeText.getText().toString());
        // a progress the player sets itself does not seek
        shadowOf(v.seekBar).getOnSeekBarChangeListener().onProgressChanged(v.seekBar, 1000, false);
        ShadowLooper.idleMainLooper();
        assertEquals(300000, media.getCurrentPositionRaw(), 100);
    }

    @Test
    public void slidesAndVolumeKeysSetVolumeAndPosition() {
        UcMediaPlayerActivity a = openPlayer(videoIntent(2, 0));
        UcMediaPlayer v = view(a);
        AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
        // Starting at 5 leaves room to rise by half the range. For example, with a maximum of 15,
        // integer division gives 5 + 7 = 12.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View surface = v.findViewById(R.id.media_player_surface_layout);
        // vertical slide up by half the screen height: half the volume range more
        touch(surface, MotionEvent.ACTION_DOWN, 100, 400);
        // Moves up by half of screenHeight pixels, which the player maps to half of maxVolume in
        // steps.
        touch(surface, MotionEvent.ACTION_MOVE, 100, 400 - v.screenHeight / 2F);
        touch(surface, MotionEvent.ACTION_UP, 100, 400 - v.screenHeight / 2F);
        assertEquals(5 + v.maxVolume / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, v.positionVolumeLayout.getVisibility());
        // Two seconds later the position and volume overlay hides again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, v.positionVolumeLayout.getVisibility());
        // horizontal slide over the whole width: a quarter of the duration further
        int start = v.player.getCurrentPosition();
        touch(surface, MotionEvent.ACTION_DOWN, 0, 100);
        touch(surface, MotionEvent.ACTION_MOVE, v.screenWidth, 100);
        touch(surface, MotionEvent.ACTION_UP, v.screenWidth, 100);
        ShadowLooper.idleMainLooper();
        // A 1000 ms tolerance covers playback between the slide and the read.
        assertEquals(start + 150000, media.getCurrentPositionRaw(), 1000);

        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The activity's key handling lowers the music stream by one step.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void screenModeClockBatteryAndFirstPlaysHint() {
        // Replaces the listener from setUp so the fake player reports a 400×300 video, smaller
        // than the landscape screen.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            media = shadow;
            ReflectionHelpers.setField(shadow, "videoWidth", 400);
            ReflectionHelpers.setField(shadow, "videoHeight", 300);
        });
        ActivityController<UcMediaPlayerActivity> c = start(videoIntent(2, 0));
        UcMediaPlayerActivity a = c.get();
        UcMediaPlayer v = view(a);
        View switchButton = v.findViewById(R.id.media_player_switch_button);
        // In portrait the switch button stays hidden.
        assertEquals(View.GONE, switchButton.getVisibility());
        // turned sideways, the video is smaller than the screen: the switch shows
        RuntimeEnvironment.setQualifiers("+land");
        // The +land qualifier changes the orientation, and configurationChange delivers the new
        // configuration to the running activity.
        c.configurationChange(new android.content.res.Configuration(a.getResources().getConfiguration()));
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        View surface = v.findViewById(R.id.media_player_surface_view);
        // The first click sizes the surface to the video's own width of 400; the second returns it
        // to the full screenWidth.
        switchButton.performClick();
        assertEquals(400, surface.getLayoutParams().width);
        switchButton.performClick();
        assertEquals(v.screenWidth, surface.getLayoutParams().width);

        // A level of 10 on a scale of 100 is 10 %, low enough for the warning drawable.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100));
        ShadowLooper.idleMainLooper();
        android.widget.ImageView battery = v.findViewById(R.id.media_player_electric_power_image);
        assertEquals(R.drawable.electric_power_warn, shadowOf(battery.getDrawable()).getCreatedFromResId());
        // The time tick makes the clock text fill in.
        a.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertFalse(((android.widget.TextView) v.findViewById(R.id.media_player_clock_text)).getText().toString().isEmpty());

        // the first buffering report of a play counts it; during the first three plays a hint shows
        ((AndroidPlayer) v.player).onBufferingUpdate(null, 30);
        // Three seconds allow for the hint's delay before the toast is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.video_tips_slide_to_control_position_and_volume), ShadowToast.getTextOfLatestToast());
        // Stored in the "media_player" preferences under "media_player_start_count"; a count of 1
        // means this play was counted exactly once.
        assertEquals(1, a.getSharedPreferences("media_player", 0).getInt("media_player_start_count", 0));
    }

    @Test
    public void downloadButtonErrorsAndStatsReachTheBrowser() {
        // With mode 3 the download button is visible.
        ActivityController<UcMediaPlayerActivity> c = start(videoIntent(2, 3));
        UcMediaPlayer v = view(c.get());
        View download = v.findViewById(R.id.media_player_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        // The click broadcasts the download with the cookie, and the title gains the ".uvideo"
        // suffix: "Clip" becomes "Clip.uvideo".
        download.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent d = sent.get(sent.size() - 1);
        assertEquals("com.uc.media.DOWNLOADVIDEO", d.getAction());
        assertEquals("c=1", d.getStringExtra("video_cookie"));
        assertEquals("Clip.uvideo", d.getStringExtra("video_title"));

        // an error before any progress is a network error; a second error is not reported again
        int errors = StatsLogger.getCount(0, "ve1_-1004");
        media.invokeErrorListener(1, -1004);
        media.invokeErrorListener(1, -1003);
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.uc.media.NETWORKERROR", sent.get(sent.size() - 1).getAction());
        // The network-error broadcast comes right after the download broadcast, so two errors
        // produced a single report.
        assertEquals("com.uc.media.DOWNLOADVIDEO", sent.get(sent.size() - 2).getAction());

        // the player's statistics reach the browser's when the player stops
        c.pause().stop();
        assertEquals(errors + 1, StatsLogger.getCount(0, "ve1_-1004"));
    }

    @Test
    public void rejectedAddressReportsAnErrorAndStopsTheSpinner() {
        String bad = "http://127.0.0.1/missing.mp4";
        // addException makes setting this data source throw an IOException, so the player fails
        // before it prepares.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new java.io.IOException("rejected"));
        Intent i = videoIntent(2, 3);
        i.putExtra("video_url", bad);
        UcMediaPlayer v = view(openPlayer(i));
        // The loading spinner is hidden, and the last broadcast is the network error.
        assertEquals(View.GONE, v.loadingView.getVisibility());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.uc.media.NETWORKERROR", sent.get(sent.size() - 1).getAction());
    }
}
