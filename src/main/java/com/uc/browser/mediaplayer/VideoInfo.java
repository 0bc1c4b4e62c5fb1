/*
 * Mutable record of one video's launch data: URL, title, resume position, user agent, referrer,
 * cookie, numeric type, client mode and Apollo support. VideoInfoRegistry fills it from launch
 * intents and caches it by URL. The player's handler writes the current position back through
 * setPosition every half second.
 */
package com.uc.browser.mediaplayer;

public final class VideoInfo
{
    private String url;

    private String title;

    /**
     * Resume position, overwritten during playback and packed into intents again when the browser
     * relaunches or gets a result.
     */
    private int position;

    private String ua;

    /**
     * Type 1 counts as local through isLocalType; the launcher also sets types 2, 3 and 4.
     */
    private int type;

    private String referrer;

    private String cookie;
    
    private int clientMode;
    
    private boolean supportApollo = false;

    public final void setType(int type)
    {
        this.type = type;
    }

    public final void setCookie(String cookie)
    {
        this.cookie = cookie;
    }

    public final void setSupportApollo(boolean supportApollo)
    {
        this.supportApollo = supportApollo;
    }

    public final boolean isSupportApollo()
    {
        return supportApollo;
    }

    public final void setClientMode(int clientMode)
    {
        this.clientMode = clientMode;
    }

    public final void setReferrer(String referrer)
    {
        this.referrer = referrer;
    }

    public final boolean isLocalType()
    {
        return type == 1;
    }

    public final String getCookie()
    {
        return cookie;
    }

    public final void setPosition(int position)
    {
        this.position = position;
    }

    public final void setUa(String ua)
    {
        this.ua = ua;
    }

    public final String getReferrer()
    {
        return referrer;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final String getUa()
    {
        return ua;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final int getPosition()
    {
        return position;
    }

    public final String getUrl()
    {
        return url;
    }

    public final String getTitle()
    {
        return title;
    }

    public final boolean isM3u8()
    {
        // Matches without regard to case anywhere in the URL, so .m3u8 inside a query string also
        // counts; url must be set first, or toLowerCase throws NullPointerException.
        return this.url.toLowerCase().contains(".m3u8");
    }

    public final int getType()
    {
        return type;
    }

    public final int getClientMode()
    {
        return clientMode;
    }
}
