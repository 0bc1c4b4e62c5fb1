package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

/**
 * Named files of the app under <data dir>/files/, the run state of the last start, and a small
 * state file: the values set from the config exchange (maxItems, maxAge, themesAddress,
 * suspendSpan) and the keys of migrations already done (markSynced).
 */
public final class FileStorage {
    /** Header of the legacy settings file (NAMES[0]). */
    public static final String FILE_HEADER = "settings_v1";
    /** Named record files: 0 legacy settings, 1 bookmarks, 2 legacy most-visited. */
    public static final String[] NAMES = {"settings", "bookmarks", "N", "LbsGpsVct", "download_data", "session"};
    /** Migration keys for markSynced/isSynced. */
    public static final String[] KEYS = {"bookmarks_synced", "mostvisit_synced", "downloads_synced", "settings_synced"};
    /** Engine files removed by a data reset. */
    public static final String[] fileNames = {"session", "cookies", "formdata", "cache_index", "lbs", "net_state"};
    /** 0 files, 1 records, 2 web cache (dir), 3 icons (dir), 4 legacy download list. */
    public static String[] paths = {"", "user", "cache", "icons", "download_data"};

    public static short maxItems = 30;
    public static int maxAge = 30;
    public static String themesAddress = null;
    public static long suspendSpan = 86400000L;

    private static final String STATE_FILE = "state";
    private static final String RUN_STATE_FILE = "runstate";
    private static byte runState = 2;
    private static boolean loaded = false;
    private static final HashSet<String> synced = new HashSet<String>();

    private FileStorage() {
    }

    public static String getRoot() {
        return com.uc.platform.PlatformInfo.getInstance().getDataDir() + "/files/";
    }

    private static File file(String name) {
        if (name.startsWith("/")) {
            return new File(name);
        }
        return new File(getRoot(), name);
    }

    public static void prepare() {
        new File(getRoot()).mkdirs();
        new File(getRoot(), paths[2]).mkdirs();
    }

    public static byte[] readBytes(String name) {
        return FileStore.readFile(file(name));
    }

    public static boolean write(String name, byte[] data) {
        File f = file(name);
        f.getParentFile().mkdirs();
        return FileStore.writeFile(f.getParent(), f.getName(), data);
    }

    public static boolean delete(String name) {
        return file(name).delete();
    }

    public static boolean deleteFile(String name) {
        return delete(name);
    }

    /**
     * The number of records kept under name: its file is one record once written (even one that
     * lists no entries), 0 while absent.
     */
    public static int getCount(String name) {
        return readBytes(name) == null ? 0 : 1;
    }

    /** Size in bytes of a named file or folder (with its content). */
    public static int getSize(String name) {
        return (int) FileStore.getSize(file(name));
    }

    /** The legacy settings file, until its migration has been marked done. */
    public static byte[] readFile() {
        if (isSynced(KEYS[3])) {
            return null;
        }
        return readBytes(NAMES[0]);
    }

    public static byte[] readTaskData() {
        return readBytes(paths[4]);
    }

    public static byte[] readTaskBackup() {
        return readBytes("download_data_bak");
    }

    public static byte[] readDownloadingData() {
        return readBytes("downloading_data");
    }

    public static boolean isSynced(String key) {
        if (!loaded) {
            load();
        }
        return synced.contains(key);
    }

    public static void markSynced(String key) {
        if (!loaded) {
            load();
        }
        synced.add(key);
        save();
    }

    // ---- run state: 0 resumed, 1 paused, 2 (no file yet) a clean start

    public static void loadRunState() {
        byte[] data = readBytes(RUN_STATE_FILE);
        runState = data != null && data.length == 1 ? data[0] : 2;
    }

    public static byte getRunState() {
        return runState;
    }

    public static void setRunState(int state) {
        runState = (byte) state;
        write(RUN_STATE_FILE, new byte[] {runState});
    }

    // ---- state file

    public static boolean isLoaded() {
        return loaded;
    }

    public static void load() {
        loaded = true;
        synced.clear();
        byte[] data = readBytes(STATE_FILE);
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            maxItems = in.readShort();
            maxAge = in.readInt();
            themesAddress = in.readBoolean() ? in.readUTF() : null;
            suspendSpan = in.readLong();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                synced.add(in.readUTF());
            }
        } catch (IOException e) {
        }
    }

    public static boolean save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(maxItems);
            out.writeInt(maxAge);
            out.writeBoolean(themesAddress != null);
            if (themesAddress != null) {
                out.writeUTF(themesAddress);
            }
            out.writeLong(suspendSpan);
            out.writeInt(synced.size());
            for (String key : synced) {
                out.writeUTF(key);
            }
        } catch (IOException e) {
            return false;
        }
        return write(STATE_FILE, bytes.toByteArray());
    }

    /** Drops the values set from the config exchange (the migration marks stay). */
    public static void clear() {
        if (!loaded) {
            load();
        }
        maxItems = 30;
        maxAge = 30;
        themesAddress = null;
        suspendSpan = 86400000L;
        save();
    }
}
