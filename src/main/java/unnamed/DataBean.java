package unnamed;

import java.util.ArrayList;

/**
 * A record whose fields are declared by defineFields: scalar fields (tag, name, mode, kind with
 * NodeRecord's kind codes, 1 int, 12 string, 13 bytes), one child bean, or lists of beans. Mode 2
 * marks a field the record cannot do without: isValid() is false when one is absent.
 */
public abstract class DataBean extends BaseRecord {
    private static final class FieldDef {
        final int tag;
        final String name;
        final int mode;
        final int kind;

        FieldDef(int tag, String name, int mode, int kind) {
            this.tag = tag;
            this.name = name;
            this.mode = mode;
            this.kind = kind;
        }
    }

    private final ArrayList<FieldDef> defs = new ArrayList<FieldDef>();
    private int childTag = -1;
    private int listTag = -1;
    private String listName;

    public DataBean(int index, String name, int mode) {
        super(new NodeRecord(index, name, mode, 0));
        defineFields();
    }

    public DataBean(NodeRecord record) {
        super(record);
        defineFields();
    }

    public abstract void defineFields();

    public final void addField(int tag, String name, int mode, int kind) {
        defs.add(new FieldDef(tag, name, mode, kind));
    }

    public final void addChild(DataBean child) {
        NodeRecord n = child.node;
        childTag = n.getIndex();
        defs.add(new FieldDef(childTag, n.getName(), n.getMode(), NodeRecord.KIND_RECORD));
    }

    public final void addListField(int tag, String name, DataBean template) {
        listTag = tag;
        listName = name;
        defs.add(new FieldDef(tag, name, 1, NodeRecord.KIND_RECORD));
    }

    public final NodeRecord getChildNode() {
        Object v = childTag < 0 ? null : getChild(childTag, 0);
        return v instanceof NodeRecord ? (NodeRecord) v : null;
    }

    public final ArrayList getList(int tag) {
        ArrayList list = new ArrayList();
        int n = getCount(tag);
        for (int i = 0; i < n; i++) {
            list.add(getChild(tag, i));
        }
        return list;
    }

    public final void addListItem(DataBean item) {
        if (listTag >= 0) {
            putChild(listTag, listName, item);
        }
    }

    /** Drops the list's entry at pos, counted from 1 (BannerSetting drops its oldest md5 with 1). */
    public final void removeFromList(int tag, int pos) {
        Object v = getChild(tag, pos - 1);
        if (v != null) {
            node.remove(tag, v);
        }
    }

    public boolean isValid() {
        if (node == null) {
            return false;
        }
        for (int i = 0; i < defs.size(); i++) {
            FieldDef d = defs.get(i);
            if (d.mode == 2 && !node.has(d.tag)) {
                return false;
            }
        }
        return true;
    }
}
