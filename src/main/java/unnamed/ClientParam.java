/*
 * A bean with two optional string fields, key (tag 1) and value (tag 2), read back by tag.
 */
package unnamed;

/** One entry of ClientParamList. */
public class ClientParam extends DataBean {
    public ClientParam() {
        super(1, "ClientParam", 1);
    }

    public ClientParam(NodeRecord record) {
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
