/*
 * Static entry points that start the player activity from the browser. Each play method gathers a
 * URL, title, saved position, headers, a video type and a client mode. All of them end in
 * startPlayerActivity, which packs these values into intent extras through VideoInfoRegistry,
 * records the URL as current, and starts the activity for a result with request code 12.
 */
package com.uc.browser.mediaplayer;

import android.app.Activity;
import android.content.Intent;

import com.uc.browser.BrowserController;
import unnamed.CodecManager;
import unnamed.MessageCodes;
import unnamed.StatsLogger;
import unnamed.StringUtils;

public final class MediaPlayerLauncher
{
    /**
     * Cleared after the first launch, so the first-launch message reaches the browser controller
     * only once while this class stays loaded.
     */
    private static boolean firstLaunch = true;

    public static void reportStartup()
    {
        StatsLogger.record("v09");
    }

    /**
     * Replays a video the registry already knows, reusing its stored title, position, headers,
     * type and client mode; the registry must hold an entry for url, since the result is used
     * without a null check.
     */
    public static void playVideo(String url)
    {
        VideoInfoRegistry registry = VideoInfoRegistry.getInstance();
        VideoInfo info = registry.getVideoInfo(url);
        startPlayerActivity(url, info.getTitle(), info.getPosition(),
                info.getUa(), info.getType(), info.getClientMode(),
                info.getReferrer(), info.getCookie());
        StatsLogger.record("v08");
    }

    public static void playWithReferrer(String url, String title)
    {
        if (!StringUtils.isEmpty(url))
        {
            playWithExtras(url, title, null,
                    url.startsWith("rtsp://") ? 3 : 1,
                    2);
        }
    }

    /**
     * Always uses type 3 and no headers, and leaves the empty-URL check to startPlayerActivity.
     */
    public static void playWithPosition(String url, String title, int clientMode)
    {
        playWithExtras(url, title, null, 3, clientMode);
    }

    public static void playWithHeaders(String url, String title, int clientMode,
                                       String[] headers)
    {
        if (!StringUtils.isEmpty(url))
        {
            playWithExtras(url, title, headers,
                    url.startsWith("rtsp://") ? 3 : 2,
                    clientMode);
        }
    }

    private static void playWithExtras(String url, String title,
                                       String[] headers, int videoType, int clientMode)
    {
        String referrer = null;
        String cookie = null;
        VideoInfoRegistry registry = VideoInfoRegistry.getInstance();
        // Resumes from the position stored in the registry, or from 0 when the URL has no entry.
        int position = registry.getPosition(url);
        String userAgent;
        // headers[7] is the user agent, headers[1] the referrer, headers[2] the cookie
        if (headers != null && headers.length > 7)
        {
            userAgent = headers[7];
            referrer = headers[1];
            cookie = headers[2];
        }
        else
        {
            // A missing header array, or one with fewer than eight entries, leaves the user agent,
            // referrer and cookie all null.
            userAgent = null;
        }
        startPlayerActivity(url, title, position, userAgent, videoType,
                clientMode, referrer, cookie);
    }

    /**
     * Downloaded files play as type 4 with client mode 0 and no headers.
     */
    public static void playDownloaded(String url, String title)
    {
        playWithExtras(url, title, null, 4, 0);
    }

    private static void startPlayerActivity(String url, String title,
                                            int position, String userAgent, int videoType, int clientMode,
                                            String referrer, String cookie)
    {
        // Any exception during launch is caught and ignored, so the caller gets no signal when the
        // player does not start.
        try
        {
            if (StringUtils.isNotEmpty(url))
            {
                if (videoType == 3)
                {
                    StatsLogger.record("v17");
                }
                if (firstLaunch)
                {
                    BrowserController.getInstance().sendMessage(MessageCodes.FIRST_PLAYER_LAUNCH, Boolean.valueOf(false));
                    firstLaunch = false;
                }
                Activity activity = BrowserController.getInstance().getActivity();
                Intent intent = new Intent(activity, UcMediaPlayerActivity.class);
                // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing player activity
                // is brought forward instead of a new one being stacked.
                intent.setFlags(131072);
                // Apollo support is read from CodecManager at launch time and travels in the
                // intent as the support_apollo extra.
                VideoInfoRegistry.getInstance().putVideoExtras(intent, url, title, position,
                        userAgent, videoType, clientMode, referrer, cookie,
                        CodecManager.getInstance().isApolloSupported());
                VideoInfoRegistry.getInstance().setCurrentUrl(url);
                activity.startActivityForResult(intent, 12);
            }
        }
        catch (Exception e)
        {
        }
    }
}
