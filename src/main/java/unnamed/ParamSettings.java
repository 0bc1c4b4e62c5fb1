/*
 * Keeps parameter entries keyed by id in memory and, on save(), writes them all as one binary blob
 * under "cpparam" in the file store. put() replaces any earlier entry with the same id, and the
 * sorted map makes save() write entries in ascending id order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * The "cp_set_param" settings: per parameter id a type and a list of values, saved to the named
 * file "cpparam".
 */
public final class ParamSettings {
    private static final ParamSettings INSTANCE = new ParamSettings();
    private final Map<Integer, Object[]> params = new TreeMap<Integer, Object[]>();

    public static ParamSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The separator is quoted so it matches literally: split("a|b", "|") gives ["a", "b"], and a
     * null value gives an empty array.
     */
    public static String[] split(String value, String separator) {
        return value == null ? new String[0] : value.split(java.util.regex.Pattern.quote(separator));
    }

    public void put(int id, int type, String[] values) {
        params.put(id, new Object[] {Integer.valueOf(type), values});
    }

    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: the entry count, then for each entry its id, type, value count and each
            // value as modified UTF-8.
            out.writeInt(params.size());
            for (Map.Entry<Integer, Object[]> e : params.entrySet()) {
                String[] values = (String[]) e.getValue()[1];
                out.writeInt(e.getKey());
                out.writeInt((Integer) e.getValue()[0]);
                out.writeInt(values.length);
                for (String v : values) {
                    out.writeUTF(v);
                }
            }
            // Reached only when every write succeeded; a null value or any other failure throws
            // before this, so the file is not written.
            FileStorage.write("cpparam", bytes.toByteArray());
        } catch (Exception ignored) {
        }
    }
}
