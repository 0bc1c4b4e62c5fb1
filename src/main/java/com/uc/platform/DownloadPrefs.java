/*
 * Stores download, language, silent-file, page-button and stats settings as one key per value,
 * each behind a static getter and setter that read and write the same key. Every getter supplies
 * its own default, so a key never written reads as 0, false or "", apart from the few whose
 * comments name -1, true or a path. The accessors that take a Context and those that use
 * CardFactory.appContext reach the same preferences file, because the default store is chosen by
 * the app's package name. A value set through one kind can therefore be read through the other.
 */
package com.uc.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.uc.bordcast.CardFactory;

/**
 * Static accessors over the app's default SharedPreferences. Methods without a Context parameter
 * use CardFactory.appContext, which must be set before they are called. Each setter uses commit(),
 * which writes to disk on the calling thread, and its success result is dropped.
 */
public final class DownloadPrefs
{
  /**
   * Built once, when the class loads, from CardFactory.getDataDir(). It is the base of the default
   * Apollo paths.
   */
  public static final String mediaPlayerDir = CardFactory.getDataDir() + "/files/uc/mediaplayer/";
  /**
   * Key names for other code; this class never reads them.
   */
  public static String totalSaveSize = "uct_total_save_size";
  /**
   * These are non-final, so reassigning one changes the key string that every later reader sees.
   */
  public static String totalOriginalSize = "uct_total_original_size";
  public static String lastShowTime = "uct_last_show_time";
  public static String firstShowTip = "uct_first_show_tip";

  /**
   * The key strings are what is stored on disk. A getter and its setter must use the same string,
   * and changing it, spelling included, leaves saved values unreachable.
   */
  public static int getDownloadModeTryItFree()
  {
    // A count that was never written reads as 0, so a caller cannot tell an unset count from a
    // stored 0.
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getInt("download_mode_try_it_free", 0);
  }

  /**
   * -1 means no time has been stored yet.
   */
  public static long getIntelAppsLastStatTime(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong("intel_apps_last_stat_time", -1L);
  }

  /**
   * Overwrites the value getDownloadModeTryItFree reads: after setDownloadModeTryItFree(3), the
   * next read returns 3.
   */
  public static void setDownloadModeTryItFree(int times)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("download_mode_try_it_free", times).commit();
  }

  /**
   * getTaskCount reads task_cnt back with 0 when unset, whichever Context of this app each side
   * passes.
   */
  public static void setTaskCount(Context context, int count)
  {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("task_cnt", count).commit();
  }

  /**
   * Storing -1 would look the same to the getter as a time that was never stored.
   */
  public static void setIntelAppsLastStatTime(Context context, long time)
  {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("intel_apps_last_stat_time", time).commit();
  }

  /**
   * Stored under the short key "ch", which getChannel reads back.
   */
  public static void setChannel(Context context, String ch)
  {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ch", ch).commit();
  }

  /**
   * Shares a key prefix with setNewLanguage and setLanguageUserChanged, but each writes its own
   * key, so setting one leaves the other two unchanged.
   */
  public static void setMultilanguage(String key)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putString("uc-preference-multilanguage", key).commit();
  }

  /**
   * Passing false turns off a flag that reads true until first set, and the getter then returns
   * false until it is set again.
   */
  public static void setDownloadModeSeeNextTime(boolean isSaved)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putBoolean("download_mode_see_next_time", isSaved).commit();
  }

  /**
   * getDownloadModeNope and setDownloadModeNope share download_mode_nope, and an unset value reads
   * 0.
   */
  public static int getDownloadModeNope()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getInt("download_mode_nope", 0);
  }

  /**
   * -1 means no time has been stored yet.
   */
  public static long getDialUrlStatTime(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong("dial_url_stat_time", -1L);
  }

  public static void setDownloadModeNope(int nope)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("download_mode_nope", nope).commit();
  }

  /**
   * issaved is stored as an int, not a boolean, and getIsSaved returns 0 until it is written.
   */
  public static void setIsSaved(Context context, int isSaved)
  {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("issaved", isSaved).commit();
  }

  /**
   * Until this is first called, getDialUrlStatTime returns -1.
   */
  public static void setDialUrlStatTime(Context context, long time)
  {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("dial_url_stat_time", time).commit();
  }

  /**
   * The string key subpub and the int key subpub_state are separate, so setSubPub and
   * setSubpubState never overwrite each other.
   */
  public static void setSubPub(Context context, String subpub)
  {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("subpub", subpub).commit();
  }

  /**
   * This key is only written in this class, so a reader has to use the same string through
   * getPreferences().
   */
  public static void setNewLanguage(String key)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putString("uc-preference-multilanguage-new-language", key).commit();
  }

  /**
   * isLanguageUserChanged reads this flag back, and it is false when never set.
   */
  public static void setLanguageUserChanged(boolean changed)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putBoolean("uc-preference-multilanguage-user-changed", changed).commit();
  }

  /**
   * This reads the count written by setTaskCount.
   */
  public static int getTaskCount(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("task_cnt", 0);
  }

  /**
   * "mergin" is part of the stored key, and getPageButtonRightMargin reads the same string.
   */
  public static void setPageButtonRightMargin(int margin)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("page_top_bottom_button_right_mergin", margin).commit();
  }

  /**
   * getDownloadFinishNum reads this back, with 0 when unset.
   */
  public static void setDownloadFinishNum(Context context, int num)
  {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("download_finish_num", num).commit();
  }

  /**
   * "loaclPath" is the stored key as spelled, and getSilentFileLocalPath reads the same string.
   */
  public static void setSilentFileLocalPath(String filePath)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putString("silent_file_loaclPath", filePath).commit();
  }

  /**
   * This key differs from the one used by setSpaceChangeInsufficient, so the two flags are set and
   * read independently, and both read false when unset.
   */
  public static void setInsufficientSpaceTipsShown(boolean show)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putBoolean("download_available_space_insufficient_show_tips", show).commit();
  }

  /**
   * Defaults to true when never set, unlike most flags here, which default to false.
   */
  public static boolean isDownloadModeSeeNextTime()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getBoolean("download_mode_see_next_time", true);
  }

  public static int getIsSaved(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("issaved", 0);
  }

  /**
   * The top and right margins use separate keys, so setting one leaves the other unchanged, and
   * both read 0 when unset.
   */
  public static void setPageButtonTopMargin(int margin)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("page_top_bottom_button_top_mergin", margin).commit();
  }

  /**
   * silent_file and silent_file_loaclPath are separate keys, so the file and its local path are
   * stored and read independently.
   */
  public static void setSilentFile(String filepath)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putString("silent_file", filepath).commit();
  }

  /**
   * isSpaceChangeInsufficient reads this back as false until it is first written.
   */
  public static void setSpaceChangeInsufficient(boolean status)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putBoolean("download_available_space_change_insufficient", status).commit();
  }

  /**
   * Within this class the only writer of this key is markSpeedModeGuideShown, which stores true,
   * so once it is marked this keeps returning true.
   */
  public static boolean hasShownSpeedModeGuideTips()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getBoolean("has_show_speed_mode_guide_tips", false);
  }

  /**
   * Returns an empty string when no channel has been stored.
   */
  public static String getChannel(Context context)
  {
    // An empty result means no channel, because the setter can also store "".
    return PreferenceManager.getDefaultSharedPreferences(context).getString("ch", "");
  }

  public static void markSpeedModeGuideShown()
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putBoolean("has_show_speed_mode_guide_tips", true).commit();
  }

  /**
   * getHideBottomBarWhenScrolling reads it back, and the int is 0 when unset.
   */
  public static void setHideBottomBarWhenScrolling(int value)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("pref_tips_hide_bottom_bar_when_scrolling", value).commit();
  }

  /**
   * "updrage" is the stored key as spelled, and the getter uses the same string.
   */
  public static void setUpgradeWithoutDataUsageMsg(String msg)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putString("updrage_without_data_usage_msg", msg).commit();
  }

  /**
   * Passing false turns off a flag that reads true until first set.
   */
  public static void setDownloadModeButtonShowTips(boolean show)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putBoolean("page_downloadmode_button_show_tips", show).commit();
  }

  /**
   * This is the same store every accessor here uses, for keys that have no helper.
   */
  public static SharedPreferences getPreferences()
  {
    // Code that writes other keys through this store must avoid the key strings used here, or it
    // overwrites these values.
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext);
  }

  public static String getSubPub(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("subpub", "");
  }

  /**
   * The version and the usage message use separate keys, so storing one leaves the other's getter
   * unchanged.
   */
  public static void setUpgradeWithoutDataVersion(String version)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putString("updrage_without_data_version", version).commit();
  }

  /**
   * getForwardPreread reads it back, with 0 when unset.
   */
  public static void setForwardPreread(int value)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("pref_tips_forward_preread", value).commit();
  }

  public static int getPageButtonRightMargin()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getInt("page_top_bottom_button_right_mergin", 0);
  }

  public static int getDownloadFinishNum(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("download_finish_num", 0);
  }

  /**
   * Because an unset value reads as 0, a stored 0 cannot be told apart from no state.
   */
  public static void setSilentState(int value)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("silent_state", value).commit();
  }

  /**
   * Once this is set, getApolloWorkPath returns the stored path instead of the mediaPlayerDir
   * default.
   */
  public static void setApolloWorkPath(String path)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putString("apollo_work_path", path).commit();
  }

  public static int getPageButtonTopMargin()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getInt("page_top_bottom_button_top_mergin", 0);
  }

  /**
   * Once this is set, getApolloBakPath returns the stored path instead of the default ending in
   * "apollo2/".
   */
  public static void setApolloBakPath(String path)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putString("apollo_bak_path", path).commit();
  }

  public static int getHideBottomBarWhenScrolling()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getInt("pref_tips_hide_bottom_bar_when_scrolling", 0);
  }

  public static int getForwardPreread()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getInt("pref_tips_forward_preread", 0);
  }

  public static boolean isLanguageUserChanged()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getBoolean("uc-preference-multilanguage-user-changed", false);
  }

  /**
   * This reads the key written by setSilentFileLocalPath, and it is "" until that is called.
   */
  public static String getSilentFileLocalPath()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getString("silent_file_loaclPath", "");
  }

  public static int getSilentState()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getInt("silent_state", 0);
  }

  public static String getSilentFile()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getString("silent_file", "");
  }

  public static String getUpgradeWithoutDataUsageMsg()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getString("updrage_without_data_usage_msg", "");
  }

  public static String getUpgradeWithoutDataVersion()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getString("updrage_without_data_version", "");
  }

  public static boolean isInsufficientSpaceTipsShown()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getBoolean("download_available_space_insufficient_show_tips", false);
  }

  public static boolean isSpaceChangeInsufficient()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getBoolean("download_available_space_change_insufficient", false);
  }

  /**
   * When unset, defaults to mediaPlayerDir + "apollo1/", e.g. "<data
   * dir>/files/uc/mediaplayer/apollo1/".
   */
  public static String getApolloWorkPath()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getString("apollo_work_path", mediaPlayerDir + "apollo1/");
  }

  /**
   * When unset, defaults to a path ending in "apollo2/", so it differs from the default work path.
   */
  public static String getApolloBakPath()
  {
	return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getString("apollo_bak_path", mediaPlayerDir + "apollo2/");
  }

  /**
   * Defaults to true when never set.
   */
  public static boolean isDownloadModeButtonShowTips()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getBoolean("page_downloadmode_button_show_tips", true);
  }

  /**
   * This reads the value written by setMultilanguage, and it is "" when unset.
   */
  public static String getMultilanguage()
  {
    return PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).getString("uc-preference-multilanguage", "");
  }

  /**
   * "" when no ID was stored.
   */
  public static String getDeviceId(Context context)
  {
    // No setter in this class writes device_id.
    return PreferenceManager.getDefaultSharedPreferences(context).getString("device_id", "");
  }

  public static int getSubpubState(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("subpub_state", 0);
  }

  /**
   * Stored as an int under its own key, apart from the string key subpub.
   */
  public static void setSubpubState(Context context, int state)
  {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("subpub_state", state).commit();
  }

  /**
   * This setter and the three below it have no getter in this class, so a reader must use
   * getPreferences() with the same key strings.
   */
  public static void setDownloadCount(int count)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("download_count", count).commit();
  }

  public static void setDownloadPathIndex(int index)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putInt("download_path_index", index).commit();
  }

  public static void setShowDownloadTip(boolean show)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putBoolean("show_download_tip", show).commit();
  }

  public static void setSilentDownload(boolean silent)
  {
    PreferenceManager.getDefaultSharedPreferences(CardFactory.appContext).edit().putBoolean("silent_download", silent).commit();
  }
}
