package unnamed;

/**
 * Told by ResourceManager after a theme switch. ResourceManager calls onResourceChanged; the
 * implementers spell the callback onResourceChanged, onThemeChanged, applyTheme, refreshTheme or
 * refresh, so each default calls through to the next spelling.
 */
public interface ResourceChangeListener {
    default void onResourceChanged() { onThemeChanged(); }
    default void onThemeChanged() { applyTheme(); }
    default void applyTheme() { refreshTheme(); }
    default void refreshTheme() { refresh(); }
    default void refresh() { }
}
