package unnamed;

/**
 * Sites whose HTML5 video always plays in the browser's own full-screen view.
 */
public final class FullscreenSiteList {
    private static final FullscreenSiteList INSTANCE = new FullscreenSiteList();
    private final String[] sites = {};

    public static FullscreenSiteList getInstance() {
        return INSTANCE;
    }

    public boolean contains(String url) {
        return SiteLists.matches(sites, url);
    }
}
