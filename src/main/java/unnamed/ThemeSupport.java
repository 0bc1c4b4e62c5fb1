package unnamed;

/**
 * Whether the night theme can be used: its colours ship with the app's own resources, so it is
 * there whenever the resources are.
 */
public final class ThemeSupport {
    private ThemeSupport() {
    }

    public static boolean isAvailable() {
        return ResourceManager.getInstance() != null;
    }
}
