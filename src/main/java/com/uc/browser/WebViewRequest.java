package com.uc.browser;

/**
 * One navigation of a window: the address, how the window should route it (type) and where it
 * came from (flags). "ext:startpage" is the start page; an "InLink:" prefix marks a link clicked
 * inside a page.
 */
public final class WebViewRequest {
    public static final int TYPE_URL = 0;
    public static final int TYPE_JUC = 1;
    public static final int TYPE_START_PAGE = 2;
    public static final int TYPE_BACK = 3;
    public static final int TYPE_CURRENT_ENGINE = 4;

    public static final int FLAG_LOCAL = 1;
    public static final int FLAG_FORCE_WEBKIT = 2;
    public static final int FLAG_FROM_PAGE = 4;
    public static final int FLAG_PREFER_JUC = 8;
    public static final int FLAG_JM_PAGE = 16;

    public static final String START_PAGE_URL = "ext:startpage";
    public static final String IN_LINK = "InLink:";

    private final String url;
    private final int type;
    private int flags;

    public WebViewRequest(String url) {
        String u = url == null ? "" : url.trim();
        int f = 0;
        if (u.startsWith(IN_LINK)) {
            u = u.substring(IN_LINK.length());
            f |= FLAG_FROM_PAGE;
        }
        this.url = u;
        this.type = START_PAGE_URL.equals(u) ? TYPE_START_PAGE : TYPE_URL;
        this.flags = f;
    }

    public WebViewRequest(String url, int type, int flags) {
        this.url = url;
        this.type = type;
        this.flags = flags;
    }

    public String getUrl() {
        return url;
    }

    public boolean isType(int t) {
        return type == t;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public boolean isFromPage() {
        return hasFlag(FLAG_FROM_PAGE);
    }

    /**
     * Engine commands and requests marked for the engine go to the JUC view.
     */
    public boolean prefersJuc() {
        return hasFlag(FLAG_PREFER_JUC) || (url != null && url.startsWith("ext:"));
    }

    public void markJmPage() {
        flags |= FLAG_JM_PAGE;
    }

    /**
     * Pages written for the light engine: WAP pages and engine commands.
     */
    public static boolean suitsJuc(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        String u = url.toLowerCase();
        if (u.startsWith("ext:")) {
            return true;
        }
        String host = unnamed.UrlParser.getHost(u);
        String path = unnamed.UrlParser.split(u)[1];
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return (host != null && host.startsWith("wap.")) || path.endsWith(".wml") || path.endsWith(".wmlc");
    }

    /**
     * The address as the WebView gets it: trimmed, with "http://" when it has no scheme.
     */
    public static String prepareUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (u.length() == 0 || u.contains("://") || u.startsWith("javascript:") || u.startsWith("about:")
                || u.startsWith("data:") || u.startsWith("file:")) {
            return u;
        }
        return "http://" + u;
    }
}
