/*
 * Holds the codec state in memory as a mirror of one preferences file. load() reads all twelve
 * keys, falling back to 0 or null for any that are absent, and save() writes all twelve back and
 * commits. The setters change only the memory copy, so a change is lost unless save() follows it.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * The state of the native player's codec library: 0 idle, 1 offered, 2 downloading, 3 extracting,
 * 4 installed. Kept by CodecManager in preferences.
 */
public final class CodecConfig {
    private long lastStatTime;
    private int state;
    private String downloadUrl;
    private long fileSize;
    private String extractDir;
    private String extractFileName;
    private String libVersion;
    private String playerMd5;
    private String ffmpegMd5;
    private String libName;
    private String childVersion;
    private String version;

    void load(SharedPreferences p) {
        // A fresh file reads as state 0, no times, no sizes and null strings.
        lastStatTime = p.getLong("last_stat", 0L);
        state = p.getInt("state", 0);
        downloadUrl = p.getString("url", null);
        fileSize = p.getLong("size", 0L);
        extractDir = p.getString("dir", null);
        extractFileName = p.getString("file", null);
        libVersion = p.getString("lib_ver", null);
        playerMd5 = p.getString("player_md5", null);
        ffmpegMd5 = p.getString("ffmpeg_md5", null);
        libName = p.getString("name", null);
        childVersion = p.getString("child_ver", null);
        version = p.getString("ver", null);
    }

    void save(SharedPreferences.Editor e) {
        // Each save writes every value, not just the changed ones, and commit() writes at once on
        // the calling thread.
        e.putLong("last_stat", lastStatTime).putInt("state", state).putString("url", downloadUrl)
                .putLong("size", fileSize).putString("dir", extractDir).putString("file", extractFileName)
                .putString("lib_ver", libVersion).putString("player_md5", playerMd5)
                .putString("ffmpeg_md5", ffmpegMd5).putString("name", libName)
                .putString("child_ver", childVersion).putString("ver", version).commit();
    }

    public long getLastStatTime() { return lastStatTime; }
    /**
     * Like every setter here, this takes effect in storage only through a later save().
     */
    public void setLastStatTime(long v) { lastStatTime = v; }
    public int getState() { return state; }
    public void setState(int v) { state = v; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String v) { downloadUrl = v; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long v) { fileSize = v; }
    public String getExtractDir() { return extractDir; }
    public void setExtractDir(String v) { extractDir = v; }
    public String getExtractFileName() { return extractFileName; }
    public void setExtractFileName(String v) { extractFileName = v; }
    public String getLibVersion() { return libVersion; }
    public void setLibVersion(String v) { libVersion = v; }
    public String getPlayerMd5() { return playerMd5; }
    public void setPlayerMd5(String v) { playerMd5 = v; }
    public String getFfmpegMd5() { return ffmpegMd5; }
    public void setFfmpegMd5(String v) { ffmpegMd5 = v; }
    /**
     * There is no matching getter; the stored "name" comes back through getSeries().
     */
    public void setLibName(String v) { libName = v; }
    /** The library series is the name the server gave the package. */
    public String getSeries() { return libName; }
    public String getChildVersion() { return childVersion; }
    public void setChildVersion(String v) { childVersion = v; }
    /** The version of the installed library (set once an extraction is verified). */
    public String getVersion() { return version; }
    /**
     * Stored under "ver", which is a different key from "lib_ver" (libVersion) and "child_ver"
     * (childVersion).
     */
    public void setVersion(String v) { version = v; }
}
