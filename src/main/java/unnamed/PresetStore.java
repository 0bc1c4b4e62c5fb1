package unnamed;

import java.util.ArrayList;

/**
 * Preset search keywords that the config exchange delivers; they are kept in the file store
 * ("preset_kw", one keyword a line) and read from there.
 */
public final class PresetStore {
    static final String FILE = "preset_kw";
    private static PresetStore instance;
    private ArrayList keywords;

    public static synchronized PresetStore getInstance() {
        if (instance == null) {
            instance = new PresetStore();
        }
        return instance;
    }

    /** The keywords, read from the store the first time. */
    public synchronized ArrayList getKeywords() {
        if (this.keywords == null) {
            syncFromSource();
        }
        return this.keywords;
    }

    /** Re-reads the keywords from the store (after an exchange has written new ones). */
    public synchronized void syncFromSource() {
        ArrayList list = new ArrayList();
        byte[] data = FileStorage.readBytes(FILE);
        if (data != null) {
            try {
                String[] lines = new String(data, "UTF-8").split("\n");
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].trim().length() > 0) {
                        list.add(lines[i].trim());
                    }
                }
            } catch (Exception e) {
            }
        }
        this.keywords = list;
    }
}
