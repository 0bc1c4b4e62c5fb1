package unnamed;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * The one settings object (Settings to read, SettingsEditor to write) and its static accessors.
 * The KEY_ names are the keys the settings screen uses for its items and the keys under which
 * the values are stored.
 */
public final class SettingsManager extends SettingsEditor {
    public static final String KEY_AD_BLOCK = "ad_block";
    public static final String KEY_BLOCK_POPUPS = "block_popups";
    public static final String KEY_BRIGHTNESS = "brightness";
    public static final String KEY_CACHE = "cache";
    public static final String KEY_CHECK_UPDATE = "check_update";
    public static final String KEY_CLEAR_RECORD = "clear_record";
    public static final String KEY_COOKIE_POLICY = "cookie_policy";
    public static final String KEY_DISPLAY_MODE = "display_mode";
    public static final String KEY_DOWNLOAD_PATH = "download_path";
    public static final String KEY_DOWNLOAD_RETRY = "download_retry";
    public static final String KEY_DOWNLOAD_TIP = "download_tip";
    public static final String KEY_FEEDBACK = "feedback";
    public static final String KEY_FONT_SIZE = "font_size";
    public static final String KEY_FULL_SCREEN = "full_screen";
    public static final String KEY_GEOLOCATION = "geolocation";
    public static final String KEY_HELP = "help";
    public static final String KEY_IMAGE_QUALITY = "image_quality";
    public static final String KEY_INCOGNITO = "incognito";
    public static final String KEY_JAVASCRIPT = "javascript";
    public static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    public static final String KEY_MAX_DOWNLOAD_TASKS = "max_download_tasks";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_PAGE_SCROLL_MODE = "page_scroll_mode";
    public static final String KEY_PLUGINS = "plugins";
    public static final String KEY_PRELOAD_IMAGES = "preload_images";
    public static final String KEY_PRELOAD_MODE = "preload_mode";
    public static final String KEY_PUSH_MESSAGE = "push_message";
    public static final String KEY_RATE_APP = "rate_app";
    public static final String KEY_REMEMBER_TABS = "remember_tabs";
    public static final String KEY_SAVE_FORM = "save_form";
    public static final String KEY_SAVE_PASSWORD = "save_password";
    public static final String KEY_SEARCH_BAR = "search_bar";
    public static final String KEY_SECURITY_WARNINGS = "security_warnings";
    public static final String KEY_STATUS_BAR = "status_bar";
    public static final String KEY_TEXT_ENCODING = "text_encoding";
    public static final String KEY_ZOOM_BUTTONS = "zoom_buttons";
    public static final String KEY_ZOOM_LEVEL = "zoom_level";

    /** Vertical page position to restore after a reload; 0 once used. */
    public static int pendingScroll;

    private static final SettingsManager instance = new SettingsManager();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    public static SettingsManager get() {
        return instance;
    }

    public static SettingsManager getSettings() {
        return instance;
    }

    public static SettingsManager getEditor() {
        return instance;
    }

    public static SettingsManager edit() {
        return instance;
    }

    public static SettingsManager getPreferences() {
        return instance;
    }

    public static SettingsManager getConfig() {
        return instance;
    }

    public static SettingsManager getStore() {
        return instance;
    }

    public static SettingsManager getStorage() {
        return instance;
    }

    /**
     * Reads the values saved on the device; changes not saved yet are saved first, so a reload
     * loses none. False without a context.
     */
    public static boolean load() {
        SharedPreferences prefs = preferences();
        if (prefs == null) {
            return false;
        }
        syncSettings();
        synchronized (instance) {
            instance.values.clear();
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                if (e.getValue() != null) {
                    instance.values.put(e.getKey(), e.getValue());
                }
            }
            instance.dirty = false;
        }
        return true;
    }

    /** Drops every value, so all read as their defaults, and saves that. */
    public static void resetDefaults() {
        synchronized (instance) {
            instance.values.clear();
            instance.dirty = true;
        }
        instance.save();
    }

    /** Saves the values changed since the last save or load. */
    public static void syncSettings() {
        if (instance.dirty) {
            instance.save();
        }
    }

    /** Called once the start-up chain has the context: loads the saved values if not yet done. */
    public void initialize() {
        if (values.isEmpty()) {
            load();
        }
    }

    public static void clearUpgradeNotice() {
        instance.put("upgrade_notice", null);
    }

    /** The screen orientation choice: 0 follows the sensor, 1 landscape, 2 portrait. */
    public static int getDisplayMode() {
        return instance.getInt(KEY_DISPLAY_MODE, 0);
    }

    public static void setDisplayMode(int mode) {
        instance.put(KEY_DISPLAY_MODE, Integer.valueOf(mode));
    }

    /** The display mode choice, read as the orientation to apply. */
    public static int getOrientationMode() {
        return getDisplayMode();
    }

    public static boolean isSearchBarShown() {
        return instance.getInt(KEY_SEARCH_BAR, 1) != 0;
    }

    public static boolean isTouchScrollEnabled() {
        return instance.getInt("touch_scroll", 1) != 0;
    }

    /** Whether the detailed usage tables go into the stats report. */
    public static boolean isDetailEnabled() {
        return instance.getInt("statistic_switch", 1) != 0;
    }
}
