/*
 * Wraps a NodeRecord and exposes typed getters and setters keyed by integer tag, plus operations
 * on lists of child records. Each method that reads or changes the tree goes to the wrapped node
 * and returns a default (null, 0, false or -1) or does nothing while no node is held. A value
 * passed as a BaseRecord is stored as its NodeRecord, so the tree holds nodes, and two wrappers
 * built over one node see each other's changes. Many public methods are aliases that forward to
 * one implementation.
 */
package unnamed;

/**
 * Typed view over a NodeRecord tree (the layout is NodeRecord's). Child records are kept as
 * NodeRecords, so a wrapper built over a child shares it; removing or replacing a child goes by
 * that shared node. Several names of one operation are used across the tree; they are kept here
 * side by side.
 */
public class BaseRecord implements NodeLink {
    /**
     * Null until a record is passed in or parse supplies one. While it is null, reads give
     * defaults and writes are ignored.
     */
    protected NodeRecord node;

    public BaseRecord() {
    }

    public BaseRecord(String name, int type) {
        node = new NodeRecord(0, name, 1, type);
    }

    public BaseRecord(NodeRecord record) {
        node = record;
    }

    public final NodeRecord getNodeRecord() {
        return node;
    }

    private static Object unwrap(Object value) {
        // Lets setters take a wrapper: it is stored as its underlying node, so the tree holds
        // NodeRecords rather than wrappers.
        return value instanceof BaseRecord ? ((BaseRecord) value).node : value;
    }

    // ---- NodeLink

    public byte[] toBytes() {
        return node == null ? null : node.toBytes();
    }

    public void parse(byte[] data) {
        // Replaces the held node outright. Wrappers built earlier over children of the old node
        // keep referring to those old nodes.
        node = NodeRecord.parse(data);
    }

    public boolean isValid() {
        return node != null;
    }

    public final boolean hasNode() {
        return node != null;
    }

    public final boolean isPresent() {
        return node != null;
    }

    // ---- scalar fields

    public final String getString(int tag) {
        Object v = node == null ? null : node.get(tag);
        // Text may be stored as raw bytes, which are decoded as UTF-8. Any other non-null value
        // goes through toString, so a stored number comes back as its decimal text.
        if (v instanceof byte[]) {
            try {
                return new String((byte[]) v, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so in practice this branch is not reached.
                return null;
            }
        }
        return v == null ? null : v.toString();
    }

    public final int getInt(int tag) {
        return getInt(tag, 0);
    }

    public final int getInt(int tag, int def) {
        Object v = node == null ? null : node.get(tag);
        // Any Number type is accepted and narrowed with intValue, so a stored Long above
        // Integer.MAX_VALUE wraps around. A missing value, or one of another type, yields def.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public final long getLong(int tag) {
        Object v = node == null ? null : node.get(tag);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public final boolean getBoolean(int tag) {
        Object v = node == null ? null : node.get(tag);
        // Only a stored Boolean true reads as true; an absent value or one of another type reads
        // false.
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

    public final byte[] getBytes(int tag) {
        Object v = node == null ? null : node.get(tag);
        // A String stored under the tag comes back as its UTF-8 bytes, the mirror of getString.
        if (v instanceof String) {
            try {
                return ((String) v).getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return null;
            }
        }
        return v instanceof byte[] ? (byte[]) v : null;
    }

    protected final void setValue(int tag, String name, Object value) {
        if (node != null) {
            // Calls on a wrapper without a node are ignored; a wrapper value is unwrapped to its
            // node first.
            node.set(tag, name, unwrap(value));
        }
    }

    public final void setString(int tag, String name, String value) {
        setValue(tag, name, value);
    }

    public final void putString(int tag, String name, String value) {
        setValue(tag, name, value);
    }

    public final void putChild(int tag, String name, String value) {
        setValue(tag, name, value);
    }

    public final void put(int tag, String name, String value) {
        setValue(tag, name, value);
    }

    public final void put(int tag, String name, int value) {
        setValue(tag, name, Integer.valueOf(value));
    }

    public final void put(int tag, String name, long value) {
        setValue(tag, name, Long.valueOf(value));
    }

    public final void setInt(int tag, String name, int value) {
        setValue(tag, name, Integer.valueOf(value));
    }

    public final void putInt(int tag, String name, int value) {
        setValue(tag, name, Integer.valueOf(value));
    }

    public final void setLong(int tag, String name, long value) {
        setValue(tag, name, Long.valueOf(value));
    }

    public final void putLong(int tag, String name, long value) {
        setValue(tag, name, Long.valueOf(value));
    }

    public final void setBoolean(int tag, String name, boolean value) {
        setValue(tag, name, Boolean.valueOf(value));
    }

    public final void setBytes(int tag, String name, byte[] value) {
        setValue(tag, name, value);
    }

    public final void putBytes(int tag, String name, byte[] value) {
        setValue(tag, name, value);
    }

    // ---- child lists

    public final Object getChild(int tag, int i) {
        // Returns the i-th value under tag exactly as the node holds it, so a child record comes
        // back as a NodeRecord, not as a wrapper.
        return node == null ? null : node.get(tag, i);
    }

    public final Object getField(int tag, int i) {
        return getChild(tag, i);
    }

    public final Object getItem(int tag, int i) {
        return getChild(tag, i);
    }

    public final Object getNode(int tag, int i) {
        return getChild(tag, i);
    }

    public final int getCount(int tag) {
        return node == null ? 0 : node.count(tag);
    }

    public final int getChildCount(int tag) {
        return getCount(tag);
    }

    public final int getNodeCount(int tag) {
        return getCount(tag);
    }

    public final int countList(int tag) {
        return getCount(tag);
    }

    public final void putChild(int tag, String name, BaseRecord child) {
        if (node != null && child != null) {
            // Nothing happens unless both this record and the child wrapper exist; every putChild,
            // addNode and put alias with a name ends here.
            node.add(tag, name, child.node);
        }
    }

    public final void putRecord(int tag, String name, BaseRecord child) {
        putChild(tag, name, child);
    }

    public final void addChild(int tag, String name, BaseRecord child) {
        putChild(tag, name, child);
    }

    public final void addNode(int tag, String name, BaseRecord child) {
        putChild(tag, name, child);
    }

    public final void addToList(int tag, String name, BaseRecord child) {
        putChild(tag, name, child);
    }

    public final void put(int tag, String name, BaseRecord child) {
        putChild(tag, name, child);
    }

    /** Appends under the child's own record name. */
    public final void addNode(int tag, BaseRecord child) {
        if (child != null && child.node != null) {
            // The field name is taken from the child's own record, so callers need not pass one. A
            // child wrapper without a node is skipped.
            putChild(tag, child.node.getName(), child);
        }
    }

    public final void put(int tag, BaseRecord child) {
        addNode(tag, child);
    }

    public final void insertChild(int tag, String name, BaseRecord child, int i) {
        if (node != null && child != null) {
            node.insert(tag, name, child.node, i);
        }
    }

    public final void insertToList(int tag, String name, BaseRecord child, int i) {
        insertChild(tag, name, child, i);
    }

    public final void put(int tag, String name, BaseRecord child, int i) {
        insertChild(tag, name, child, i);
    }

    public final void insertNodeAfter(int tag, BaseRecord after, BaseRecord child) {
        if (node != null && child != null && child.node != null) {
            // With after null or absent from the list, i is -1 and -1 is passed to insert as the
            // index. Otherwise the child goes at i + 1, directly behind after; for example, after
            // at index 2 inserts at 3.
            int i = after == null ? -1 : node.indexOf(tag, after.node);
            node.insert(tag, child.node.getName(), child.node, i < 0 ? -1 : i + 1);
        }
    }

    public final int indexOfNode(int tag, BaseRecord child) {
        return node == null || child == null ? -1 : node.indexOf(tag, child.node);
    }

    public final boolean removeChild(int tag, BaseRecord child) {
        // False when this record or the child is missing; otherwise the node's remove decides the
        // result.
        return node != null && child != null && node.remove(tag, child.node);
    }

    public final boolean removeNode(int tag, BaseRecord child) {
        return removeChild(tag, child);
    }

    public final void replaceNode(int tag, BaseRecord old, BaseRecord child) {
        if (node != null && old != null && child != null) {
            node.replace(tag, old.node, child.node);
        }
    }

    public final void put(int tag, BaseRecord old, BaseRecord child) {
        replaceNode(tag, old, child);
    }

    /** Keeps a child that is already in the list (wrappers share it), else appends it. */
    public final void setChild(int tag, BaseRecord child) {
        // The lookup compares the child's node, so a second wrapper over a node already in the
        // list adds no duplicate.
        if (node != null && child != null && node.indexOf(tag, child.node) < 0) {
            addNode(tag, child);
        }
    }

    /** Swaps the places of two children of this record. */
    public final void linkNodes(BaseRecord a, BaseRecord b) {
        if (node == null || a == null || b == null) {
            return;
        }
        NodeRecord.Field fa = null;
        NodeRecord.Field fb = null;
        // Scans every field of this record, whatever its tag, comparing by identity. The first
        // field holding a's node becomes fa, and the first other field holding b's node becomes
        // fb.
        for (int i = 0; i < node.fields.size(); i++) {
            NodeRecord.Field f = node.fields.get(i);
            if (fa == null && f.value == a.node) {
                fa = f;
            } else if (fb == null && f.value == b.node) {
                fb = f;
            }
        }
        // Only the values are exchanged, and only when both are found. Tags and names stay in
        // their slots, so each node takes the other's position; if either is missing nothing
        // changes.
        if (fa != null && fb != null) {
            fa.value = b.node;
            fb.value = a.node;
        }
    }

    public final void setCount(int tag, int n) {
        if (node != null) {
            // All the clear* aliases pass 0 here to empty the list under tag.
            node.trim(tag, n);
        }
    }

    public final void trimChildren(int tag, int n) {
        setCount(tag, n);
    }

    public final void clearChildren(int tag) {
        setCount(tag, 0);
    }

    public final void clearField(int tag) {
        setCount(tag, 0);
    }

    public final void clearList(int tag) {
        setCount(tag, 0);
    }
}
