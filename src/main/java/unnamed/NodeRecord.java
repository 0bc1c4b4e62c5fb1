/*
 * Stores a tree node as an ordered list of tagged fields and converts it to and from bytes.
 * Lookups scan the fields in order by tag, so a tag's entries form a list whose positions count
 * only that tag's fields, and scalar access uses the first entry. indexOf, remove and replace
 * compare values by identity. write and read walk the same layout recursively for child records.
 * parse adds two rules: the input must be non-empty and must be consumed in full.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One record of a tree: a name, a type id and tagged fields. A tag may hold several entries
 * (a list); scalar setters keep one. Byte layout (DataOutputStream): UTF name, int typeId,
 * byte index, byte mode, int field count, then per field short tag, UTF field name, byte kind
 * and the value. Kinds: 0 null, 1 int, 2 long, 3 boolean, 12 string, 13 bytes (int length +
 * bytes), 14 child record (same layout, nested).
 */
public final class NodeRecord {
    public static final byte KIND_NULL = 0;
    public static final byte KIND_INT = 1;
    public static final byte KIND_LONG = 2;
    public static final byte KIND_BOOLEAN = 3;
    public static final byte KIND_STRING = 12;
    public static final byte KIND_BYTES = 13;
    public static final byte KIND_RECORD = 14;

    /**
     * One tagged entry. Its name is stored and written, but lookups go by tag only.
     */
    static final class Field {
        int tag;
        String name;
        Object value;

        Field(int tag, String name, Object value) {
            this.tag = tag;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * index and mode are written as single bytes, so only values from -128 to 127 read back
     * unchanged.
     */
    private int index;
    private String name;
    private int mode;
    private int type;
    /**
     * Entry order is the write order and also the order of each tag's list.
     */
    final ArrayList<Field> fields = new ArrayList<Field>();

    public NodeRecord(int index, String name, int mode, int type) {
        this.index = index;
        this.name = name;
        this.mode = mode;
        this.type = type;
    }

    public final String getName() {
        return name;
    }

    public final int getType() {
        return type;
    }

    public final int getIndex() {
        return index;
    }

    public final int getMode() {
        return mode;
    }

    final Field first(int tag) {
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            if (f.tag == tag) {
                return f;
            }
        }
        return null;
    }

    final ArrayList<Field> all(int tag) {
        ArrayList<Field> list = new ArrayList<Field>();
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).tag == tag) {
                list.add(fields.get(i));
            }
        }
        return list;
    }

    /**
     * Returns null both when the tag is absent and when its first entry holds null; has tells the
     * two apart.
     */
    public final Object get(int tag) {
        Field f = first(tag);
        return f == null ? null : f.value;
    }

    public final boolean has(int tag) {
        return first(tag) != null;
    }

    /** Sets the single value of a tag, replacing its first entry. */
    public final void set(int tag, String fieldName, Object value) {
        Field f = first(tag);
        if (f == null) {
            fields.add(new Field(tag, fieldName, value));
        } else {
            f.value = value;
            // A null fieldName keeps the existing entry's name. Later entries with the same tag
            // are left as they are.
            if (fieldName != null) {
                f.name = fieldName;
            }
        }
    }

    /** Appends one more entry to a tag's list. */
    public final void add(int tag, String fieldName, Object value) {
        // Appends even when the tag already has entries, so scalar getters still see the first
        // one.
        fields.add(new Field(tag, fieldName, value));
    }

    public final int count(int tag) {
        int n = 0;
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).tag == tag) {
                n++;
            }
        }
        return n;
    }

    public final Object get(int tag, int pos) {
        ArrayList<Field> list = all(tag);
        // pos counts only this tag's entries: with tags [1, 2, 1], get(1, 1) returns the value of
        // the third field.
        return pos >= 0 && pos < list.size() ? list.get(pos).value : null;
    }

    /** Inserts before the pos-th entry of the tag (at the end when pos is past it). */
    public final void insert(int tag, String fieldName, Object value, int pos) {
        ArrayList<Field> list = all(tag);
        Field f = new Field(tag, fieldName, value);
        if (pos < 0 || pos >= list.size()) {
            fields.add(f);
        } else {
            // Field does not override equals, so indexOf finds that very entry. The new field goes
            // just before it in the full list: with tags [1, 2, 1], inserting at pos 1 puts it at
            // index 2, giving [1, 2, new, 1].
            fields.add(fields.indexOf(list.get(pos)), f);
        }
    }

    public final int indexOf(int tag, Object value) {
        ArrayList<Field> list = all(tag);
        for (int i = 0; i < list.size(); i++) {
            // Compares by identity, so an equal but distinct string is not found.
            if (list.get(i).value == value) {
                return i;
            }
        }
        return -1;
    }

    public final boolean remove(int tag, Object value) {
        boolean removed = false;
        // Walking backwards means a removal does not shift fields that are still to be checked.
        // Every matching entry is removed, not just the first.
        for (int i = fields.size() - 1; i >= 0; i--) {
            Field f = fields.get(i);
            if (f.tag == tag && f.value == value) {
                fields.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    public final boolean replace(int tag, Object old, Object value) {
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            // Only the first identical match is replaced.
            if (f.tag == tag && f.value == old) {
                f.value = value;
                return true;
            }
        }
        return false;
    }

    /** Keeps the first n entries of the tag. */
    public final void trim(int tag, int n) {
        int seen = 0;
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).tag == tag) {
                if (seen >= n) {
                    // i is stepped back so the field that slid into slot i is checked next; with
                    // tags [5, 5, 7, 5], trim(5, 1) leaves [5, 7].
                    fields.remove(i--);
                } else {
                    seen++;
                }
            }
        }
    }

    public final void clear(int tag) {
        trim(tag, 0);
    }

    public final byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            write(out);
            out.flush();
        } catch (IOException e) {
            // Any write failure, such as an unsupported value type or a name too long for
            // writeUTF, yields null rather than partial bytes.
            return null;
        }
        return bytes.toByteArray();
    }

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(name == null ? "" : name);
        out.writeInt(type);
        out.writeByte(index);
        out.writeByte(mode);
        out.writeInt(fields.size());
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            // The tag is written as a short, so only tags from -32768 to 32767 read back
            // unchanged.
            out.writeShort(f.tag);
            out.writeUTF(f.name == null ? "" : f.name);
            Object v = f.value;
            if (v == null) {
                out.writeByte(KIND_NULL);
            } else if (v instanceof Integer) {
                out.writeByte(KIND_INT);
                out.writeInt((Integer) v);
            } else if (v instanceof Long) {
                out.writeByte(KIND_LONG);
                out.writeLong((Long) v);
            } else if (v instanceof Boolean) {
                out.writeByte(KIND_BOOLEAN);
                out.writeBoolean((Boolean) v);
            } else if (v instanceof String) {
                // Strings use an int length plus UTF-8 bytes rather than writeUTF, so their length
                // is not held to the 65535 bytes that writeUTF allows.
                out.writeByte(KIND_STRING);
                byte[] b = ((String) v).getBytes("UTF-8");
                out.writeInt(b.length);
                out.write(b);
            } else if (v instanceof byte[]) {
                out.writeByte(KIND_BYTES);
                out.writeInt(((byte[]) v).length);
                out.write((byte[]) v);
            } else if (v instanceof NodeRecord) {
                // A child record is written inline with the full layout, and read recurses the
                // same way.
                out.writeByte(KIND_RECORD);
                ((NodeRecord) v).write(out);
            } else {
                // A value of any other class stops the write with an IOException.
                throw new IOException("kind " + v.getClass());
            }
        }
    }

    /** Returns null when the bytes are not a whole record. */
    public static NodeRecord parse(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            NodeRecord record = read(in);
            // Bytes left after the record make the data invalid, so a record followed by anything
            // else returns null.
            return in.available() == 0 ? record : null;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static NodeRecord read(DataInputStream in) throws IOException {
        String name = in.readUTF();
        int type = in.readInt();
        // readByte sign-extends, so a byte written as 200 reads back as -56.
        int index = in.readByte();
        int mode = in.readByte();
        NodeRecord record = new NodeRecord(index, name, mode, type);
        int n = in.readInt();
        if (n < 0) {
            throw new IOException("count " + n);
        }
        for (int i = 0; i < n; i++) {
            int tag = in.readShort();
            String fieldName = in.readUTF();
            byte kind = in.readByte();
            Object v;
            switch (kind) {
                case KIND_NULL:
                    v = null;
                    break;
                case KIND_INT:
                    v = Integer.valueOf(in.readInt());
                    break;
                case KIND_LONG:
                    v = Long.valueOf(in.readLong());
                    break;
                case KIND_BOOLEAN:
                    v = Boolean.valueOf(in.readBoolean());
                    break;
                case KIND_STRING:
                case KIND_BYTES: {
                    int len = in.readInt();
                    // The length is checked against the bytes still available before allocating,
                    // so a corrupt length fails with an IOException instead of a huge array.
                    if (len < 0 || len > in.available()) {
                        throw new IOException("length " + len);
                    }
                    byte[] b = new byte[len];
                    in.readFully(b);
                    // Strings and byte arrays share this layout and differ only in how the bytes
                    // become a value.
                    v = kind == KIND_STRING ? new String(b, "UTF-8") : b;
                    break;
                }
                case KIND_RECORD:
                    v = read(in);
                    break;
                default:
                    // An unknown kind byte ends the read, and parse turns that into null.
                    throw new IOException("kind " + kind);
            }
            // Fields are added in read order, so each tag's list keeps its written positions.
            record.fields.add(new Field(tag, fieldName, v));
        }
        return record;
    }
}
