package unnamed;

import android.content.SharedPreferences;

import com.uc.bordcast.CardFactory;
import com.uc.platform.DownloadPrefs;

import java.io.File;

/**
 * Keeps the native player's codec library state (CodecConfig) and the server's switch for it
 * ("apollo_update": "1" checks and downloads on Wi-Fi, "2" on any network, else off).
 */
public final class CodecManager {
    private static CodecManager instance;
    private final CodecConfig config = new CodecConfig();
    private SharedPreferences prefs;

    public static synchronized CodecManager getInstance() {
        if (instance == null) {
            instance = new CodecManager();
        }
        return instance;
    }

    /** Loads the saved state (once the application context is known). */
    public synchronized void initialize() {
        if (prefs == null && CardFactory.appContext != null) {
            prefs = CardFactory.appContext.getSharedPreferences("apollo_codec", 0);
            config.load(prefs);
        }
    }

    public CodecConfig getConfig() {
        initialize();
        return config;
    }

    public synchronized void save() {
        initialize();
        if (prefs != null) {
            config.save(prefs.edit());
        }
    }

    public void update(String value) {
        initialize();
        if (prefs != null) {
            prefs.edit().putString("switch", value).commit();
        }
    }

    private String getSwitch() {
        initialize();
        return prefs == null ? null : prefs.getString("switch", null);
    }

    public boolean isEnabled() {
        return "1".equals(getSwitch()) || isDownloadAllowed();
    }

    public boolean isDownloadAllowed() {
        return "2".equals(getSwitch());
    }

    /** The library is installed in the work folder the native player loads from. */
    public boolean isApolloSupported() {
        return CardFactory.appContext != null
                && new File(DownloadPrefs.getApolloWorkPath(), "libu3player.so").exists();
    }
}
