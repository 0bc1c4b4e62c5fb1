/*
 * Changes settings by boxing each argument and calling put under a fixed key, which only updates
 * memory and marks the object dirty. Nothing reaches the device until save rewrites the whole
 * preferences file from the in-memory map. Some setters share a key, for example setImageMode and
 * setImageQuality, or setPendingUrl and setLastUrl, so the later call wins. Callers are expected
 * to set values first and then call save, apply or one of the apply helpers.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Writes settings: each setter changes the value in memory; save (or apply, which also tells
 * the running browser through PREFERENCE_CHANGED) persists every value.
 */
public class SettingsEditor extends Settings {

    /** Writes all values to the device; false when there is no context yet or the write failed. */
    public synchronized boolean save() {
        SharedPreferences prefs = preferences();
        // Without a context nothing is written and dirty stays set, so a later syncSettings tries
        // again.
        if (prefs == null) {
            return false;
        }
        // Clearing first makes the file an exact copy of memory. Keys dropped through put(null) or
        // resetDefaults then vanish from the device; without the clear they would survive and come
        // back on the next load.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            // Boolean, Integer and Long keep their types, so the getters' instanceof checks still
            // match after a reload. Any other value is written as its String.valueOf text and
            // reads back as a String.
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), ((Boolean) v).booleanValue());
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), ((Integer) v).intValue());
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), ((Long) v).longValue());
            } else {
                editor.putString(e.getKey(), String.valueOf(v));
            }
        }
        // commit writes synchronously and reports success. Dirty is cleared only on success, so
        // after a failed write the values stay marked for a later syncSettings.
        boolean ok = editor.commit();
        if (ok) {
            dirty = false;
        }
        return ok;
    }

    public boolean saveDefaults() {
        // This is exactly a save of the current values.
        return save();
    }

    /** Saves, then tells the browser to apply the settings to its windows. */
    public void apply() {
        // The save result is not checked, so PREFERENCE_CHANGED is sent whether or not the write
        // succeeded.
        save();
        MessageSender.send(MessageCodes.PREFERENCE_CHANGED);
    }

    public void applyZoomLevel(int level) {
        // The new zoom is set first so that apply both saves it and tells the windows about it.
        setZoomLevel(level);
        apply();
    }

    public void applyMaxDownloadTasks(int count) {
        setMaxDownloadTasks(count);
        // This only saves; no PREFERENCE_CHANGED message is sent for this setting.
        save();
    }

    public void setSearchBarShown(int shown) {
        // SettingsManager.isSearchBarShown treats any nonzero value as shown, and reads 1 when the
        // key is unset.
        put("search_bar", Integer.valueOf(shown));
    }

    public void setTouchScrollEnabled(int enabled) {
        // SettingsManager.isTouchScrollEnabled reads this as enabled when it is nonzero, with a
        // default of 1.
        put("touch_scroll", Integer.valueOf(enabled));
    }

    public void setSnapshotTime(long time) {
        // isSnapshotStale subtracts this from System.currentTimeMillis, so it must be an epoch
        // time in milliseconds.
        put("snapshot_time", Long.valueOf(time));
    }

    public void setAdBlockEnabled(boolean value) {
        put("ad_block", Boolean.valueOf(value));
    }

    public void setBrightness(int value) {
        put("brightness", Integer.valueOf(value));
    }

    public void setCustomBrightness(boolean value) {
        put("custom_brightness", Boolean.valueOf(value));
    }

    public void setClearRecordFlags(int value) {
        put("clear_record", Integer.valueOf(value));
    }

    public void setDownloadPath(String value) {
        // A null path removes the key, so getDownloadPath returns the default folder again.
        put("download_path", value);
    }

    public void setFlCloseFlag(int value) {
        put("fl_close", Integer.valueOf(value));
    }

    public void setLiCloseFlag(int value) {
        put("li_close", Integer.valueOf(value));
    }

    public void setFontSize(int value) {
        put("font_size", Integer.valueOf(value));
    }

    public void setImageMode(int value) {
        // This writes image_quality, the same key as setImageQuality.
        put("image_quality", Integer.valueOf(value));
    }

    public void setSavedImageMode(int value) {
        put("saved_image_mode", Integer.valueOf(value));
    }

    public void setLastVersion(int value) {
        put("last_version", Integer.valueOf(value));
    }

    public void setMaxDownloadTasks(int value) {
        put("max_download_tasks", Integer.valueOf(value));
    }

    public void setMode(byte value) {
        // The byte is widened to an Integer, so save stores it with putInt and getMode reads it
        // back. A negative byte stays negative.
        put("mode", Integer.valueOf(value));
    }

    public void setFlag(byte value) {
        put("flag", Integer.valueOf(value));
    }

    public void setPendingUrl(String value) {
        // This writes last_url, the key shared with setLastUrl.
        put("last_url", value);
    }

    public void setStatisticSwitch(int value) {
        // SettingsManager.isDetailEnabled also reads this value.
        put("statistic_switch", Integer.valueOf(value));
    }

    public void setFullScreenEnabled(boolean value) {
        // isFullScreenEnabled and isFullscreen both read this key.
        put("full_screen", Boolean.valueOf(value));
    }

    public void setIncognitoEnabled(boolean value) {
        // All three incognito getters read this one key.
        put("incognito", Boolean.valueOf(value));
    }

    public void setJavaScriptEnabled(boolean value) {
        put("javascript", Boolean.valueOf(value));
    }

    public void setKeepScreenOn(boolean value) {
        put("keep_screen_on", Boolean.valueOf(value));
    }

    public void setNightMode(boolean value) {
        put("night_mode", Boolean.valueOf(value));
    }

    public void setNotificationShown(boolean value) {
        put("notification", Boolean.valueOf(value));
    }

    public void setPrimaryOption(boolean value) {
        // isOptionEnabled reads this key.
        put("primary_option", Boolean.valueOf(value));
    }

    public void setSecondaryOption(int value) {
        put("secondary_option", Integer.valueOf(value));
    }

    public void setSpeedDialExpanded(boolean value) {
        put("speed_dial_expanded", Boolean.valueOf(value));
    }

    public void setStatusBarShown(boolean value) {
        put("status_bar", Boolean.valueOf(value));
    }

    public void setZoomButtonsShown(boolean value) {
        put("zoom_buttons", Boolean.valueOf(value));
    }

    public void setCookiePolicy(int value) {
        put("cookie_policy", Integer.valueOf(value));
    }

    public void setDownloadRetryCount(int value) {
        put("download_retry", Integer.valueOf(value));
    }

    public void setImageQuality(int value) {
        put("image_quality", Integer.valueOf(value));
    }

    public void setPageScrollMode(int value) {
        put("page_scroll_mode", Integer.valueOf(value));
    }

    public void setPreloadMode(int value) {
        put("preload_mode", Integer.valueOf(value));
    }

    public void setZoomLevel(int value) {
        put("zoom_level", Integer.valueOf(value));
    }

    public void setDownloadTipEnabled(boolean value) {
        put("download_tip", Boolean.valueOf(value));
    }

    public void setPreloadImagesEnabled(boolean value) {
        put("preload_images", Boolean.valueOf(value));
    }

    public void setPushMessageEnabled(boolean value) {
        put("push_message", Boolean.valueOf(value));
    }

    public void setSaveFormEnabled(boolean value) {
        put("save_form", Boolean.valueOf(value));
    }

    public void setSavePasswordEnabled(boolean value) {
        put("save_password", Boolean.valueOf(value));
    }

    public void setVolumeKeyScrollEnabled(boolean value) {
        put("volume_key_scroll", Boolean.valueOf(value));
    }

    public void setCacheEnabled(boolean value) {
        put("cache", Boolean.valueOf(value));
    }

    public void setGeolocationEnabled(boolean value) {
        put("geolocation", Boolean.valueOf(value));
    }

    public void setPluginsEnabled(boolean value) {
        put("plugins", Boolean.valueOf(value));
    }

    public void setPopupsBlocked(boolean value) {
        put("block_popups", Boolean.valueOf(value));
    }

    public void setRememberTabs(boolean value) {
        put("remember_tabs", Boolean.valueOf(value));
    }

    public void setSecurityWarningsEnabled(boolean value) {
        put("security_warnings", Boolean.valueOf(value));
    }

    public void setTextEncoding(int value) {
        put("text_encoding", Integer.valueOf(value));
    }

    public void setLastLaunch(long value) {
        // Boxed as a Long, so save keeps it as a long with putLong.
        put("last_launch", Long.valueOf(value));
    }

    public void setLastToken(String value) {
        put("last_token", value);
    }

    public void setLastUpdate(long value) {
        put("last_update", Long.valueOf(value));
    }

    public void setClearDataOnExit(boolean value) {
        put("clear_data_on_exit", Boolean.valueOf(value));
    }

    public void setExitConfirmEnabled(boolean value) {
        put("exit_confirm", Boolean.valueOf(value));
    }

    public void setExpiry(long value) {
        put("expiry", Long.valueOf(value));
    }

    public void setHost(String value) {
        put("host", value);
    }

    public void setKeyword(String value) {
        put("keyword", value);
    }

    public void setLastUrl(String value) {
        put("last_url", value);
    }

    public void setLocaleFlag(boolean value) {
        put("locale_flag", Boolean.valueOf(value));
    }

    public void setNeedsRefresh(boolean value) {
        put("needs_refresh", Boolean.valueOf(value));
    }

    public void setNtFlag(int value) {
        put("nt_flag", Integer.valueOf(value));
    }

    public void setOpenConfirmed(boolean value) {
        put("open_confirmed", Boolean.valueOf(value));
    }

    public void setRememberedChoice(int value) {
        put("remembered_choice", Integer.valueOf(value));
    }

    public void setServerAddress(String value) {
        put("server_address", value);
    }

    public void setServerTag(String value) {
        put("server_tag", value);
    }

    public void setSessionId(String value) {
        put("session_id", value);
    }

    public void setSn2(String value) {
        put("sn2", value);
    }

    public void setUrlStatic(int value) {
        put("url_static", Integer.valueOf(value));
    }

    public void setUserId(String value) {
        // getUcid returns this value, and "" when it is unset.
        put("user_id", value);
    }

    public void setXUaSwitch(int value) {
        put("x_ua_switch", Integer.valueOf(value));
    }

    public void setUpgradeNoticeFlag(boolean value) {
        // SettingsManager.clearUpgradeNotice removes this key by putting null.
        put("upgrade_notice", Boolean.valueOf(value));
    }

    public void setSavedDirectory(String dir) {
        // Passing null drops the key, so getSavedDirectory falls back to the download path.
        put("saved_directory", dir);
    }

    public void setFirstRun(boolean firstRun) {
        // isFirstRun reads true until this stores false.
        put("first_run", Boolean.valueOf(firstRun));
    }

    /** How long the last start-up took, in ms. */
    public void setStartupTime(long time) {
        put("startup_time", Long.valueOf(time));
    }
}
