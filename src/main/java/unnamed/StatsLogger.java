/*
 * Each public reader or writer is synchronized on the class and first calls load, which fills both
 * maps from the file the first time a context exists. Each change to a count or value then
 * rewrites the whole file through save, so the file always mirrors the maps. Page-load timing and
 * broadcast card counts are held in fields until a commit call turns them into stored values.
 */
package unnamed;

import android.content.Context;

import com.uc.bordcast.IoUtils;
import com.uc.platform.PlatformContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Usage statistics kept on the device: how often each event key happened (per group type) and
 * the last value of each measure (memory, launch and load times, card counts). Every change is
 * written to the file "stats" in the app's files directory, so counts survive a restart until
 * the stats upload takes them (getRecords).
 */
public final class StatsLogger {
    public static final String EXIT_STATE_RESUMED = "exit_resumed";
    public static final String EXIT_STATE_PAUSED = "exit_paused";
    public static final String EXIT_STATE_OTHER = "exit_other";
    public static final String FLOW_STATS_PAGE = "flow_stats_page";
    public static final String FORWARD_BUTTON = "forward_button";
    public static final String FULL_SCREEN = "full_screen";
    public static final String NORMAL_SCREEN = "normal_screen";
    public static final String LANDSCAPE = "landscape";
    public static final String IMAGE_MODE = "image_mode";
    public static final String JUC_LOAD = "juc_load";
    public static final String WEBKIT_LOAD = "webkit_load";
    public static final String PAGE_REQUEST = "page_request";
    public static final String OPTION_ENABLED = "option_enabled";
    public static final String OPTION_DISABLED = "option_disabled";
    public static final String STAT_LAUNCH = "launch";
    public static final String clearHistoryStat = "clear_history";
    public static final String resetHistoryStat = "reset_history";

    /** "type:key" -> count. */
    private static final TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
    /** measure name -> last value. */
    private static final TreeMap<String, Long> values = new TreeMap<String, Long>();
    /**
     * Set only once a context exists, so a load attempted before start-up is retried on the next
     * call.
     */
    private static boolean loaded;
    /**
     * Start time in milliseconds of the pending page load; -1 means no load is pending.
     */
    private static long loadStart = -1L;
    private static int cardCount;
    private static int cardClickCount;

    private StatsLogger() {
    }

    /**
     * Null while the platform context is not yet set, which makes both load and save do nothing.
     */
    private static File file() {
        Context context = PlatformContext.getContext();
        return context == null ? null : new File(context.getFilesDir(), "stats");
    }

    private static void load() {
        if (loaded) {
            return;
        }
        File f = file();
        if (f == null) {
            return;
        }
        loaded = true;
        if (!f.exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(f));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each row is "c name=n" for a count or "v name=n" for a value, so the name runs
                // from index 2 to the last '='.
                int eq = line.lastIndexOf('=');
                // A row with no '=', or with '=' at index 0 or 1, has no name and is skipped.
                if (eq <= 1) {
                    continue;
                }
                // For example "c 0:page_view=12" gives name "0:page_view" and n 12.
                String name = line.substring(2, eq);
                long n = Long.parseLong(line.substring(eq + 1));
                // Any first letter other than 'c' is read as a value row.
                if (line.charAt(0) == 'c') {
                    counts.put(name, Integer.valueOf((int) n));
                } else {
                    values.put(name, Long.valueOf(n));
                }
            }
        } catch (IOException e) {
            // a damaged file counts from zero
        } catch (NumberFormatException e) {
            // idem
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    private static void save() {
        File f = file();
        if (f == null) {
            return;
        }
        FileWriter writer = null;
        try {
            // FileWriter truncates the file, so the rewrite replaces every row; counts come first,
            // then values, each in key order.
            writer = new FileWriter(f);
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                writer.write("c " + e.getKey() + "=" + e.getValue() + "\n");
            }
            for (Map.Entry<String, Long> e : values.entrySet()) {
                writer.write("v " + e.getKey() + "=" + e.getValue() + "\n");
            }
        } catch (IOException e) {
            // kept in memory; the next change writes again
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /** Counts one occurrence of key in group type. */
    public static synchronized void increment(int type, String key) {
        // A null or empty key is ignored, so no row with an empty key is ever stored.
        if (key == null || key.length() == 0) {
            return;
        }
        load();
        // The map key joins group and key, e.g. increment(3, "x") stores under "3:x".
        String name = type + ":" + key;
        Integer n = counts.get(name);
        counts.put(name, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
        save();
    }

    /** How often key was counted in group type. */
    public static synchronized int getCount(int type, String key) {
        load();
        Integer n = counts.get(type + ":" + key);
        return n == null ? 0 : n.intValue();
    }

    /** The sum of the counts of the keys of group type that start with prefix. */
    public static synchronized int getCountWithPrefix(int type, String prefix) {
        load();
        int sum = 0;
        String from = type + ":" + prefix;
        // In sorted order all keys starting with "type:prefix" lie together from tailMap(from), so
        // the loop stops at the first key that does not match. For example prefix "bc" in group 0
        // sums "0:bc_a" and "0:bc_b" and stops at "0:bd". An empty prefix sums the whole group.
        for (Map.Entry<String, Integer> e : counts.tailMap(from).entrySet()) {
            if (!e.getKey().startsWith(from)) {
                break;
            }
            sum += e.getValue().intValue();
        }
        return sum;
    }

    private static synchronized void setValue(String name, long value) {
        load();
        values.put(name, Long.valueOf(value));
        save();
    }

    /**
     * 0 for a measure never set.
     */
    public static synchronized long getValue(String name) {
        load();
        Long v = values.get(name);
        return v == null ? 0L : v.longValue();
    }

    /**
     * This and the following one-argument variants count in group 0; the two-argument ones pass
     * their group through.
     */
    public static void log(String key) {
        increment(0, key);
    }

    public static void log(int type, String key) {
        increment(type, key);
    }

    public static void logEvent(String key) {
        increment(0, key);
    }

    public static void logAction(String key) {
        increment(0, key);
    }

    public static void record(String key) {
        increment(0, key);
    }

    public static void recordAction(String key) {
        increment(0, key);
    }

    public static void recordEvent(String key) {
        increment(0, key);
    }

    public static void addStat(String key) {
        increment(0, key);
    }

    public static void addStat(int type, String key) {
        increment(type, key);
    }

    public static void incrementStat(String key) {
        increment(0, key);
    }

    public static void recordTypedEvent(int type, String key) {
        increment(type, key);
    }

    public static void recordValue(int type, String key) {
        increment(type, key);
    }

    /** Phase 0: a page load starts now (commitLoadStats measures it). */
    public static synchronized void record(int phase) {
        // Other phases are ignored.
        if (phase == 0) {
            loadStart = System.currentTimeMillis();
        }
    }

    /** Counts a finished page view. */
    public static void commitPageStats() {
        increment(0, "page_view");
    }

    /** Adds the time since the last load start to the load time total, once per start. */
    public static void commitLoadStats() {
        long start;
        // The start is taken and reset under the lock, so for one record(0) only one commit adds
        // time.
        synchronized (StatsLogger.class) {
            start = loadStart;
            loadStart = -1L;
        }
        if (start >= 0L) {
            // For example a start at 1000 ms and a commit at 1750 ms adds 750 to the total and
            // counts one page load.
            setValue("load_time_total", getValue("load_time_total") + System.currentTimeMillis() - start);
            increment(0, "page_load");
        }
    }

    public static void recordLaunchTime(long startTime) {
        // startTime must come from System.currentTimeMillis for the difference to be a duration in
        // milliseconds.
        setValue("launch_time", System.currentTimeMillis() - startTime);
    }

    /** The report of the last session (its toString), counted as an event. */
    public static void logSession(Object session) {
        if (session != null) {
            // Sessions are counted in group 4, keyed by their text.
            increment(4, String.valueOf(session));
        }
    }

    public static void setAvailableMemory(long bytes) {
        setValue("mem_available", bytes);
    }

    public static void setMaxMemory(long bytes) {
        setValue("mem_max", bytes);
    }

    public static void setTotalMemory(long bytes) {
        setValue("mem_total", bytes);
    }

    public static void setUsedMemory(long bytes) {
        setValue("mem_used", bytes);
    }

    public static void setFreeHeapMemory(long bytes) {
        setValue("mem_heap_free", bytes);
    }

    public static void setUsedMemorySample(long bytes) {
        setValue("mem_used_sample", bytes);
    }

    /**
     * Held only in memory; commitBroadcastStats stores them as values.
     */
    public static synchronized void setBroadcastStats(int cards, int clicks) {
        cardCount = cards;
        cardClickCount = clicks;
    }

    /** "bc_<cards>_<clicks>" for the counts given to setBroadcastStats. */
    public static synchronized String getBroadcastReport() {
        return "bc_" + cardCount + "_" + cardClickCount;
    }

    public static void commitBroadcastStats() {
        setValue("bc_cards", cardCount);
        setValue("bc_clicks", cardClickCount);
    }

    /**
     * The counts as rows {type, count, key, "type:key"} (a new Vector each call), for the stats
     * report.
     */
    public static synchronized Vector getRecords() {
        // Rows follow key order. The first ':' splits the key, so a key that itself contains ':'
        // stays whole. The type part is a String: "2:abc" with count 5 gives {"2", 5, "abc",
        // "2:abc"}.
        load();
        Vector rows = new Vector();
        Iterator<Map.Entry<String, Integer>> it = counts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> e = it.next();
            int colon = e.getKey().indexOf(':');
            rows.addElement(new Object[]{e.getKey().substring(0, colon), e.getValue(),
                    e.getKey().substring(colon + 1), e.getKey()});
        }
        return rows;
    }
}
