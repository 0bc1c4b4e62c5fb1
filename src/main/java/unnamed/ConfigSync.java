package unnamed;

/**
 * Applies a config exchange: the settings the server parameters changed are saved.
 */
public final class ConfigSync {
    private static final ConfigSync INSTANCE = new ConfigSync();

    public static ConfigSync getInstance() {
        return INSTANCE;
    }

    public void apply() {
        SettingsManager.getInstance().save();
    }
}
