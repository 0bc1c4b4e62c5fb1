/*
 * Turns a plain Activity into the full-screen video player and acts as the controller of the
 * player view. The constructor sets up the window, inflates the player layout, passes it the video
 * info parsed from the launch intent, and registers a receiver for clock and battery broadcasts.
 * handleAction then maps numeric action codes to activity results, broadcasts or playback calls.
 * The send methods broadcast refresh, download and error notices. Action 12 undoes the receiver
 * registration and releases the player.
 */
package com.uc.browser.mediaplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.tr.R;

public final class PlayerHostActivity
{
    /**
     * Player view inflated in the constructor; the battery and time receiver reaches into it
     * directly to update the clock and the battery icon.
     */
    UcMediaPlayer playerView;
    
    /**
     * Created during field initialization with this instance as owner, and registered only after
     * playerView is assigned, so its updates find the view in place.
     */
    private BroadcastReceiver timeReceiver = new BatteryAndTimeReceiver(this);
    private Activity activity;
    
    private VideoInfoRegistry videoInfoRegistry;


    public PlayerHostActivity(Activity hostActivity)
    {
        activity = hostActivity;
        PlayerStats.init(activity);

        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, because Android throws when a
        // window feature is requested after content is set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoInfoRegistry = VideoInfoRegistry.getInstance();
        LayoutInflater inflater = LayoutInflater.from(activity);
        playerView = (UcMediaPlayer) inflater.inflate(R.layout.uc_media_palyer, null);
        // parseVideoInfo returns null when the intent carries no URL, and in that case setup
        // receives null.
        playerView.setup(this, videoInfoRegistry.parseVideoInfo(activity.getIntent()));
        activity.setContentView(playerView);
        playerView.setStartPosition();
        PlayerStats.record("v12");
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction("android.intent.action.TIME_TICK");
        timeFilter.addAction("android.intent.action.BATTERY_CHANGED");
        activity.registerReceiver(timeReceiver, timeFilter);
        // isLocalType is true only for video type 1.
        if (playerView.getMediaInfo().isLocalType())
        {
            PlayerStats.record("v01");
        }
    }

    public final void sendOnlineError()
    {
        Intent intent = new Intent();
        intent.setAction("com.uc.media.ONLINEERROR");
        activity.sendBroadcast(intent);
    }

    /**
     * Codes not handled below, such as 4, 5, 6, 8 and 15, do nothing.
     */
    public final void handleAction(int action)
    {
        switch (action)
        {
            // Flushes stats and sets result 1 with the video extras but leaves the activity open;
            // case 3 does the same with result 3 and then finishes.
            case 1:
            {
                PlayerStats.flush(activity);
                Intent intent = new Intent(activity, ActivityBrowser.class);
                videoInfoRegistry.putVideoIntent(playerView.getUrl(), intent);
                activity.setResult(1, intent);
                break;
            }
            case 2:
            {
                // The registry adds the video extras only when it has a record for the current
                // URL; the broadcast is limited to this app's package.
                Intent intent = new Intent();
                intent.setAction("com.uc.media.CARSH");
                intent.setPackage(activity.getPackageName());
                videoInfoRegistry.putVideoIntent(playerView.getUrl(), intent);
                PlayerStats.record("v07");
                if (playerView.isLocalPlayback())
                {
                    PlayerStats.record("a_crash");
                }
                activity.sendBroadcast(intent);
                break;
            }
            case 3:
            {
                PlayerStats.flush(activity);
                Intent intent = new Intent(activity, ActivityBrowser.class);
                videoInfoRegistry.putVideoIntent(playerView.getUrl(), intent);
                activity.setResult(3, intent);
                activity.finish();
                break;
            }
            case 7:
            {
                PlayerStats.record("v04");
                break;
            }
            case 9:
            {
                playerView.volumeUp();
                break;
            }
            case 10:
            {
                playerView.volumeDown();
                break;
            }
            case 11:
            {
                // Hides the video before finishing with result 11, so nothing is drawn while the
                // activity closes.
                playerView.hideVideo();
                Intent intent = new Intent(activity, ActivityBrowser.class);
                videoInfoRegistry.putVideoIntent(playerView.getUrl(), intent);
                activity.setResult(11, intent);
                activity.finish();
                break;
            }
            case 12:
            {
                // Must run at most once, because unregisterReceiver throws
                // IllegalArgumentException for a receiver that is no longer registered.
                activity.unregisterReceiver(timeReceiver);
                playerView.releasePlayer();
                break;
            }
            case 13:
            {
                playerView.onPauseRequested();
                break;
            }
            case 14:
            {
                // Sends the music service pause command as a broadcast with no package set, so any
                // player listening for it pauses.
                Intent intent = new Intent(
                        "com.android.music.musicservicecommand");
                intent.putExtra("command", "pause");
                activity.sendBroadcast(intent);
                break;
            }
            case 16:
            {
                playerView.onResumeRequested();
                break;
            }
        }
    }

    /**
     * Like the download and local-error notices, and unlike the online and network error notices,
     * this broadcast is limited to this app's package through setPackage.
     */
    public final void sendRefresh(String videoUrl)
    {
        Intent intent = new Intent();
        intent.setAction("com.uc.media.REFRUSH");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("video_url", videoUrl);
        activity.sendBroadcast(intent);
    }

    /**
     * Uses the same extra keys as VideoInfoRegistry.putVideoExtras, so a receiver can read either
     * intent the same way.
     */
    public final void sendDownload(String videoUrl, String referrer,
                                   String userAgent, String title, String cookie)
    {
        Intent intent = new Intent();
        intent.setAction("com.uc.media.DOWNLOADVIDEO");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("video_title", title);
        intent.putExtra("video_ua", userAgent);
        intent.putExtra("video_referrer", referrer);
        intent.putExtra("video_cookie", cookie);
        activity.sendBroadcast(intent);
    }

    public final void sendLocalVideoError(String videoUrl, boolean isUvideo)
    {
        Intent intent = new Intent();
        intent.setAction("com.uc.media.HANDLEERRORLOCALVIDEO");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("video_url", videoUrl);
        // isUvideo travels as the uvideo_type extra, next to the URL.
        intent.putExtra("uvideo_type", isUvideo);
        activity.sendBroadcast(intent);
    }

    public final void sendNetworkError()
    {
        // Sets no extras and no package, so any receiver registered for this action gets it.
        Intent intent = new Intent();
        intent.setAction("com.uc.media.NETWORKERROR");
        activity.sendBroadcast(intent);
    }
}
