package unnamed;

/**
 * User-agent strings of the browser: the default (mobile) one, the alternate (desktop) one for
 * white-listed sites, and the engine's one. nextId is the agent a download request carries.
 */
public final class IdGenerator {
    private static final String BASE = "Mozilla/5.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE
            + "; " + android.os.Build.MODEL + ")";

    public static String getBaseUserAgent() {
        return BASE;
    }

    public static String getDefaultUserAgent() {
        return BASE + " AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    }

    public static String getAlternateUserAgent() {
        return "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.30 (KHTML, like Gecko) Safari/534.30";
    }

    /**
     * The agent an engine page sends: the base agent, with the default one for web addresses.
     */
    public static String getUserAgent(String url, String base) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return getDefaultUserAgent();
        }
        return base;
    }

    public static String getUserAgent() {
        return getDefaultUserAgent();
    }

    public static String nextId() {
        return getDefaultUserAgent();
    }
}
