package unnamed;

/** A key and value of a UsResponse's params (sn2, statistic_switch, ...). */
public final class UsParam extends DataBean {
    public UsParam(NodeRecord record) {
        super(record);
    }

    @Override
    public void defineFields() {
        addField(1, "key", 1, 12);
        addField(2, "value", 1, 12);
    }

    public String getKey() {
        return getString(1);
    }

    public String getValue() {
        return getString(2);
    }
}
