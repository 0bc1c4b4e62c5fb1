/*
 * Process-wide cache of VideoInfo records keyed by URL, plus the intent-extra format that carries
 * them between the browser and the player activity. putVideoExtras writes nine extras, and
 * parseVideoInfo reads them back into the cached record for that URL. putVideoIntent copies a
 * cached record into a result or broadcast intent. The registry also keeps the URL launched most
 * recently.
 */
package com.uc.browser.mediaplayer;

import android.content.Intent;
import android.os.Build;

import java.util.Hashtable;

import unnamed.StringUtils;
import unnamed.UrlFilter;

public final class VideoInfoRegistry
{
    private static VideoInfoRegistry instance = null;

    /**
     * Raw Hashtable from URL string to VideoInfo; Hashtable rejects null keys, so get and put with
     * a null URL throw NullPointerException.
     */
    private Hashtable videoInfos;

    private String currentUrl;

    private VideoInfoRegistry()
    {
        this.videoInfos = null;
        this.currentUrl = null;
        this.videoInfos = new Hashtable();
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static final VideoInfoRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new VideoInfoRegistry();
        }
        return instance;
    }

    /**
     * Key names must stay in step with parseVideoInfo and with PlayerHostActivity.sendDownload,
     * which writes video_url, video_title, video_ua, video_referrer and video_cookie under the
     * same names.
     */
    public static void putVideoExtras(Intent intent, String videoUrl,
                                      String videoTitle, int playPosition, String userAgent, int videoType,
                                      int clientMode, String referrer, String cookie, boolean supportApollo)
    {
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("video_title", videoTitle);
        intent.putExtra("video_position", playPosition);
        intent.putExtra("video_ua", userAgent);
        intent.putExtra("video_referrer", referrer);
        intent.putExtra("video_cookie", cookie);
        intent.putExtra("video_type", videoType);
        intent.putExtra("client_mode", clientMode);
        intent.putExtra("support_apollo", supportApollo);
    }

    /**
     * True only when UrlFilter does not match the URL and the platform SDK level is at least 14.
     */
    public static boolean supportsApollo(String url)
    {
        // Android 4.0 or later
        return !UrlFilter.getInstance()
                .matches(url) && Build.VERSION.SDK_INT >= 14;
    }

    public final VideoInfo parseVideoInfo(Intent videoIntent)
    {
        VideoInfo videoInfo = null;
        
        String url = videoIntent.getStringExtra("video_url");
        String title = videoIntent.getStringExtra("video_title");
        int playPosition = videoIntent.getIntExtra("video_position", 0);
        String ua = videoIntent.getStringExtra("video_ua");
        String referrer = videoIntent.getStringExtra("video_referrer");
        String cookie = videoIntent.getStringExtra("video_cookie");
        // Missing extras default to position 0, type 2, client mode 0 and no Apollo support;
        // missing strings come back null.
        int type = videoIntent.getIntExtra("video_type", 2);
        int clientMode = videoIntent.getIntExtra("client_mode", 0);
        boolean supportApollo = videoIntent.getBooleanExtra("support_apollo", false);
        // A missing or empty URL returns null and leaves the cache untouched.
        if (!StringUtils.isEmpty(url))
        {
            // An existing record for the URL is reused and overwritten field by field, so any
            // holder of it sees the new values; e.g. relaunching the same URL with position 5000
            // replaces the stored position.
            videoInfo = (VideoInfo) videoInfos.get(url);
            if (videoInfo == null)
            {
                videoInfo = new VideoInfo();
            }
            videoInfo.setPosition(playPosition);
            videoInfo.setUrl(url);
            videoInfo.setTitle(title);
            videoInfo.setUa(ua);
            videoInfo.setType(type);
            videoInfo.setClientMode(clientMode);
            videoInfo.setReferrer(referrer);
            videoInfo.setCookie(cookie);
            videoInfo.setSupportApollo(supportApollo);
            videoInfos.put(url, videoInfo);
        }
        return videoInfo;
    }

    public final void setCurrentUrl(String url)
    {
        currentUrl = url;
    }

    public final void putVideoIntent(String url, Intent intent)
    {
        // Adds nothing to the intent when the URL has no cached record.
        VideoInfo videoInfo = getVideoInfo(url);
        if (videoInfo != null)
        {
            putVideoExtras(intent, url, videoInfo.getTitle(),
                    videoInfo.getPosition(), videoInfo.getUa(),
                    videoInfo.getType(), videoInfo.getClientMode(), videoInfo.getReferrer(),
                    videoInfo.getCookie(), videoInfo.isSupportApollo());
        }
    }

    public final String getCurrentUrl()
    {
        return currentUrl;
    }

    public final int getPosition(String url)
    {
        VideoInfo videoInfo = getVideoInfo(url);
        // Unknown URLs give 0, which the launcher passes on as the start position.
        return videoInfo != null ? videoInfo.getPosition() : 0;
    }

    public final VideoInfo removeVideoInfo(String url)
    {
        // Checks for null explicitly because Hashtable.remove with a null key would throw.
        return url == null ? null : (VideoInfo) videoInfos.remove(url);
    }

    public final VideoInfo getVideoInfo(String url)
    {
        return (VideoInfo) videoInfos.get(url);
    }
}
