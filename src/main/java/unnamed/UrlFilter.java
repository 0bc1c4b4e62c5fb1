package unnamed;

/** Video addresses the native player must not open; they go to the platform player. */
public final class UrlFilter {
    private static UrlFilter instance;

    public static synchronized UrlFilter getInstance() {
        if (instance == null) {
            instance = new UrlFilter();
        }
        return instance;
    }

    /** No address list is delivered in this build: only an empty address is filtered. */
    public boolean matches(String url) {
        return StringUtils.isEmpty(url);
    }
}
