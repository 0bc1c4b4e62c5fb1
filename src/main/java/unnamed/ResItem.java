/*
 * A bean of four fields, read as the strings name and url and the ints recycle and flag, each
 * getter asking for the index defineFields gave it.
 */
package unnamed;

/** One entry of ResList. */
public class ResItem extends DataBean {
    public ResItem() {
        super(1, "ResItem", 1);
    }

    public ResItem(NodeRecord record) {
        super(record);
    }

    @Override
    public void defineFields() {
        // These indices must match the getters' getString and getInt arguments.
        addField(1, "name", 1, 12);
        addField(2, "url", 1, 12);
        addField(3, "recycle", 1, 1);
        addField(4, "flag", 1, 1);
    }

    public String getName() {
        return getString(1);
    }

    public String getUrl() {
        return getString(2);
    }

    public int getRecycle() {
        return getInt(3);
    }

    public int getFlag() {
        return getInt(4);
    }
}
