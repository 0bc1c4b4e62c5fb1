package com.uc.bordcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.uc.browser.BrowserController;

import unnamed.MessageCodes;
import unnamed.MessageSender;

/**
 * Receives what the video player asks of the browser: refresh the page of a video, or download
 * the video. Registered while the browser activity lives.
 */
public final class MediaPlayerBroadcastReceiver extends BroadcastReceiver {
    static final String ACTION_REFRESH = "com.uc.media.REFRUSH";
    static final String ACTION_DOWNLOAD = "com.uc.media.DOWNLOADVIDEO";
    static final String ACTION_ONLINE_ERROR = "com.uc.media.ONLINEERROR";
    static final String ACTION_LOCAL_ERROR = "com.uc.media.HANDLEERRORLOCALVIDEO";
    static final String ACTION_NETWORK_ERROR = "com.uc.media.NETWORKERROR";
    /** Below SDK 33 only senders holding this app's own signature permission reach its receivers. */
    public static final String OWN_PERMISSION = "com.uc.browser.permission.OWN_BROADCAST";

    private static MediaPlayerBroadcastReceiver instance;
    private Context registeredOn;
    /** The video whose player stopped on a network error before playing. */
    private String networkErrorUrl;

    public static synchronized MediaPlayerBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new MediaPlayerBroadcastReceiver();
        }
        return instance;
    }

    public void register(Activity activity) {
        unregister();
        IntentFilter filter = new IntentFilter(ACTION_REFRESH);
        filter.addAction(ACTION_DOWNLOAD);
        filter.addAction(ACTION_ONLINE_ERROR);
        filter.addAction(ACTION_LOCAL_ERROR);
        filter.addAction(ACTION_NETWORK_ERROR);
        this.registeredOn = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            this.registeredOn.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registeredOn.registerReceiver(this, filter, OWN_PERMISSION, null);
        }
    }

    public void unregister() {
        if (this.registeredOn != null) {
            try {
                this.registeredOn.unregisterReceiver(this);
            } catch (Exception e) {
            }
            this.registeredOn = null;
        }
    }

    /** True once for the video a network error stopped: the player's result keeps its saved position. */
    public boolean takeNetworkError(String url) {
        boolean stopped = url != null && url.equals(this.networkErrorUrl);
        this.networkErrorUrl = null;
        return stopped;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BrowserController controller = BrowserController.getInstance();
        if (controller == null || intent == null) {
            return;
        }
        if (ACTION_NETWORK_ERROR.equals(intent.getAction())) {
            this.networkErrorUrl = com.uc.browser.mediaplayer.VideoInfoRegistry.getInstance().getCurrentUrl();
        }
        if (ACTION_ONLINE_ERROR.equals(intent.getAction()) || ACTION_LOCAL_ERROR.equals(intent.getAction())
                || ACTION_NETWORK_ERROR.equals(intent.getAction())) {
            // the app's player cannot play it: other players are offered
            boolean local = ACTION_LOCAL_ERROR.equals(intent.getAction());
            controller.offerOtherPlayer(local ? intent.getStringExtra("video_url")
                    : com.uc.browser.mediaplayer.VideoInfoRegistry.getInstance().getCurrentUrl(), local);
        } else if (ACTION_REFRESH.equals(intent.getAction())) {
            controller.reload();
        } else if (ACTION_DOWNLOAD.equals(intent.getAction())) {
            MessageSender.sendData(MessageCodes.ADD_DOWNLOAD, 0, 0, new String[] {
                intent.getStringExtra("video_url"), intent.getStringExtra("video_referrer"),
                intent.getStringExtra("video_cookie"), intent.getStringExtra("video_title"), null, null, null,
                intent.getStringExtra("video_ua")});
        }
    }
}
