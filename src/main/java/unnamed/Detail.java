package unnamed;

/**
 * A payload bean: the bytes of a broadcast message or a config document (field 1) and the
 * address they came from (field 2).
 */
public class Detail extends DataBean {
    public Detail() {
        this(0, "Detail", 1);
    }

    public Detail(int index, String name, int mode) {
        super(index, name, mode);
    }

    public Detail(NodeRecord record) {
        super(record);
    }

    @Override
    public void defineFields() {
        addField(1, "data", 1, 13);
        addField(2, "source", 1, 12);
    }

    public byte[] getData() {
        return getBytes(1);
    }

    public String getSource() {
        return getString(2);
    }
}
