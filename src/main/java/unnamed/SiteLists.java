package unnamed;

/**
 * Site lists that steer the engine choice of a window: the white list (webkit with the alternate
 * user agent), the webkit list and the sites that need a JM page. A site matches by host or by a
 * parent domain of its host.
 */
public final class SiteLists {
    private static final SiteLists INSTANCE = new SiteLists();
    private final String[] whiteList = {};
    private final String[] webkitSites = {};
    private final String[] jmPageSites = {};

    public static SiteLists getInstance() {
        return INSTANCE;
    }

    static boolean matches(String[] list, String url) {
        String host = UrlParser.getHost(url);
        if (host == null || host.length() == 0) {
            return false;
        }
        host = host.toLowerCase();
        for (String site : list) {
            if (host.equals(site) || host.endsWith("." + site)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInWhiteList(String url) {
        return matches(whiteList, url);
    }

    public boolean isWebkitSite(String url) {
        return matches(webkitSites, url);
    }

    public boolean needsJmPage(String url) {
        return matches(jmPageSites, url);
    }
}
