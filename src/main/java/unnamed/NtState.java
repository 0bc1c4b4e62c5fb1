package unnamed;

/**
 * The night-theme download link the server config sets (nighttheme_dwlink); a change resets the
 * night-theme flag.
 */
public final class NtState {
    public static String getValue() {
        return StatsRequestBuilder.nightThemeDwlink;
    }
}
