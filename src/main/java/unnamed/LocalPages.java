package unnamed;

/**
 * Pages shipped with the app are loaded from its assets.
 */
public final class LocalPages {
    public static String getLocalUrlPrefix() {
        return "file:///android_asset/";
    }
}
