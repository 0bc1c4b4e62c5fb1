/*
 * Holds the browser's settings as boxed values under string keys. Each getter reads through a
 * synchronized accessor that checks the stored type and falls back to the getter's default when
 * the key is absent or holds another type. Every put marks the object dirty, so a later save can
 * tell that there is something to write. Several getters read the same key under different names,
 * so a write made through one name is seen by all of them. Reads never touch the device; they see
 * only what the last load or put left in memory.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.uc.platform.PlatformContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The browser's settings: typed values by key, kept in memory and persisted on the device in the
 * SharedPreferences file "settings" (SettingsManager.load reads it, SettingsEditor.save writes
 * it). A key that was never set reads as its default.
 */
public class Settings {
    /**
     * The same file name is used by both the load and the save, so both work on the same
     * preferences file.
     */
    static final String PREFS_NAME = "settings";

    /**
     * Holds only non-null values, because put removes a key instead of storing null. After a load
     * it holds whatever types the preferences file returned.
     */
    final Map<String, Object> values = new HashMap<String, Object>();
    /**
     * Set by every put and cleared only by a successful save or a load; syncSettings saves only
     * while this is true.
     */
    boolean dirty;

    /**
     * Returns null until the platform context exists, and the save and the load then report false
     * without touching anything.
     */
    static SharedPreferences preferences() {
        Context context = PlatformContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Checks only that the key is present, not its type, so this can be true while a typed getter
     * still returns its default.
     */
    final synchronized boolean has(String key) {
        return values.containsKey(key);
    }

    /**
     * A null value deletes the key, so the matching getter returns its default again. The object
     * is marked dirty even when the value is unchanged or the key was already absent.
     */
    final synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        dirty = true;
    }

    /**
     * Accepts any Number, so a stored Long comes back narrowed by intValue. A String such as "5"
     * under the key returns def.
     */
    final synchronized int getInt(String key, int def) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    /**
     * An Integer stored under the key is widened, so values written by an int setter still read
     * here.
     */
    final synchronized long getLong(String key, long def) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    /**
     * Only a Boolean counts: an Integer 1 stored under the key returns def, not true.
     */
    final synchronized boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        return v instanceof Boolean ? ((Boolean) v).booleanValue() : def;
    }

    /**
     * Any non-String value under the key, such as an Integer, returns def rather than its text.
     */
    final synchronized String getString(String key, String def) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : def;
    }

    /** The "UCDownloads" folder of the external storage, with a trailing separator. */
    static String defaultDownloadPath() {
        // This is built again on every call from the current external storage directory, so it is
        // never stored as a value.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "UCDownloads"
                + File.separator;
    }

    /** A new identifier, kept from then on. */
    final synchronized String newGuid() {
        // The 36-character UUID text loses its four hyphens, giving 32 characters. It is stored
        // through put, so it marks the object dirty but reaches the device only at the next save.
        String guid = UUID.randomUUID().toString().replace("-", "");
        put("guid", guid);
        return guid;
    }

    /** True when the start-up snapshot is older than a day (or was never taken). */
    public boolean isSnapshotStale() {
        // 86400000 ms is 24 hours. With no snapshot_time stored, the default 0 makes the
        // difference the whole current epoch time, so the result is true. A gap of exactly one day
        // is not stale, because the comparison is strict.
        return System.currentTimeMillis() - getLong("snapshot_time", 0L) > 86400000L;
    }

    public boolean isAdBlockEnabled() {
        return getBoolean("ad_block", true);
    }

    public int getBrightness() {
        return getInt("brightness", -1);
    }

    public boolean isCustomBrightness() {
        return getBoolean("custom_brightness", false);
    }

    public int getBrowserMode() {
        return getInt("browser_mode", 10);
    }

    public int getClearRecordFlags() {
        // This getter and setClearRecordFlags share the key clear_record.
        return getInt("clear_record", 15);
    }

    public String getConfigString() {
        return getString("config_string", "");
    }

    public String getConfigVersion() {
        return getString("config_version", "");
    }

    public String getCrc4() {
        return getString("crc4", "");
    }

    public int getDownloadMode() {
        return getInt("download_mode", 0);
    }

    public String getDownloadPath() {
        // With no download_path stored, the default is computed by defaultDownloadPath at the time
        // of the call.
        return getString("download_path", defaultDownloadPath());
    }

    /** The folder the file manager showed last; the download folder before any. */
    public String getSavedDirectory() {
        // Falls back in two steps: saved_directory, then download_path, then the default folder.
        return getString("saved_directory", getDownloadPath());
    }

    /** True until the first run's guide has been finished (setFirstRun(false)). */
    public boolean isFirstRun() {
        return getBoolean("first_run", true);
    }

    public long getStartupTime() {
        return getLong("startup_time", 0L);
    }

    public int getFlCloseFlag() {
        return getInt("fl_close", 0);
    }

    public int getFontSize() {
        return getInt("font_size", 1);
    }

    public String getGuid() {
        String guid = getString("guid", null);
        // The first read with no stored guid creates and stores one; later reads return that same
        // value.
        return guid != null ? guid : newGuid();
    }

    /** The image quality setting, also the menu's image mode: 0 no images, 2 low, 3 medium, 4 high. */
    public int getImageMode() {
        // This reads the same key and default as getImageQuality, so the two always agree.
        return getInt("image_quality", 4);
    }

    public int getSavedImageMode() {
        return getInt("saved_image_mode", 2);
    }

    public int getLastVersion() {
        return getInt("last_version", 0);
    }

    public int getLocationMode() {
        return getInt("location_mode", 0);
    }

    public int getMaxDownloadTasks() {
        return getInt("max_download_tasks", 3);
    }

    public int getMode() {
        return getInt("mode", 0);
    }

    public String getPendingUrl() {
        // Shares last_url with getLastUrl, so a pending URL and the last URL are one value.
        return getString("last_url", "");
    }

    public int getPreferMode() {
        return getInt("prefer_mode", 0);
    }

    public int getSpdm() {
        return getInt("spdm", 0);
    }

    public int getStatisticSwitch() {
        // SettingsManager.isDetailEnabled reads this key as well, treating any nonzero value as
        // on.
        return getInt("statistic_switch", 1);
    }

    public int getTargetCheckCount() {
        return getInt("target_check_count", 0);
    }

    /** The user id the config exchange gave (UsDataManager stores it with setUserId). */
    public String getUcid() {
        // The value is written by setUserId under the key user_id.
        return getString("user_id", "");
    }

    public int getUserSwitch() {
        return getInt("user_switch", 1);
    }

    public int getClickPv() {
        return getInt("click_pv", 0);
    }

    public boolean isBroadcastStatsEnabled() {
        return getBoolean("broadcast_stats", false);
    }

    public boolean isFullScreenEnabled() {
        return getBoolean("full_screen", false);
    }

    /**
     * Reads the same full_screen key as isFullScreenEnabled.
     */
    public boolean isFullscreen() {
        return getBoolean("full_screen", false);
    }

    public boolean isIdleHintShown() {
        return getBoolean("idle_hint_shown", false);
    }

    public boolean isIncognitoEnabled() {
        return getBoolean("incognito", false);
    }

    public boolean isIncognito() {
        return getBoolean("incognito", false);
    }

    /**
     * isIncognitoEnabled, isIncognito and this method all read the single incognito key.
     */
    public boolean isPrivateMode() {
        return getBoolean("incognito", false);
    }

    public boolean isJavaScriptEnabled() {
        return getBoolean("javascript", true);
    }

    public boolean isKeepScreenOn() {
        return getBoolean("keep_screen_on", false);
    }

    public boolean isLoadOptionEnabled() {
        return getBoolean("load_option", false);
    }

    public boolean isMostVisitedEnabled() {
        return getBoolean("most_visited", true);
    }

    public boolean isNightMode() {
        return getBoolean("night_mode", false);
    }

    public boolean isClearDataOnExit() {
        return getBoolean("clear_data_on_exit", false);
    }

    public boolean isRememberTabs() {
        return getBoolean("remember_tabs", false);
    }

    public String getLastUrl() {
        return getString("last_url", "");
    }

    public boolean isOpenConfirmed() {
        return getBoolean("open_confirmed", false);
    }

    public int getRememberedChoice() {
        return getInt("remembered_choice", 0);
    }

    public boolean isNotificationShown() {
        return getBoolean("notification", true);
    }

    public boolean isOptedOut() {
        return getBoolean("opted_out", false);
    }

    public boolean isOptionEnabled() {
        // Reads primary_option, which setPrimaryOption writes.
        return getBoolean("primary_option", false);
    }

    public boolean isRunInBackground() {
        return getBoolean("run_in_background", false);
    }

    public boolean isSilentInstall() {
        return getBoolean("silent_install", false);
    }

    public boolean isSnapshotEnabled() {
        return getBoolean("snapshot", true);
    }

    public boolean isSpeedDialExpanded() {
        return getBoolean("speed_dial_expanded", false);
    }

    public boolean isStatusBarShown() {
        return getBoolean("status_bar", true);
    }

    public boolean isSwipeGestureEnabled() {
        return getBoolean("swipe_gesture", true);
    }

    public boolean isYoutubeWebkitEnabled() {
        return getBoolean("youtube_webkit", false);
    }

    public boolean isZoomButtonsShown() {
        return getBoolean("zoom_buttons", true);
    }

    public int getCookiePolicy() {
        return getInt("cookie_policy", 0);
    }

    public int getDownloadRetryCount() {
        return getInt("download_retry", 3);
    }

    public int getImageQuality() {
        return getInt("image_quality", 4);
    }

    public int getPageScrollMode() {
        return getInt("page_scroll_mode", 1);
    }

    public int getPreloadMode() {
        return getInt("preload_mode", 1);
    }

    public int getZoomLevel() {
        // The default is 100 when no zoom level has been set.
        return getInt("zoom_level", 100);
    }

    public boolean isDownloadTipEnabled() {
        return getBoolean("download_tip", true);
    }

    public boolean isPreloadImagesEnabled() {
        return getBoolean("preload_images", true);
    }

    public boolean isPushMessageEnabled() {
        return getBoolean("push_message", true);
    }

    public boolean isSaveFormEnabled() {
        return getBoolean("save_form", true);
    }

    public boolean isSavePasswordEnabled() {
        return getBoolean("save_password", true);
    }

    public boolean isVolumeKeyScrollEnabled() {
        return getBoolean("volume_key_scroll", false);
    }
}
