/*
 * A bean with three optional fields: int id (tag 1), int type (tag 2) and string value (tag 3).
 * Since none has mode 2, an absent field never makes isValid() false.
 */
package unnamed;

/** One entry of CpParamList. */
public class CpParam extends DataBean {
    public CpParam() {
        super(1, "CpParam", 1);
    }

    public CpParam(NodeRecord record) {
        super(record);
    }

    @Override
    public void defineFields() {
        addField(1, "id", 1, 1);
        addField(2, "type", 1, 1);
        addField(3, "value", 1, 12);
    }

    public int getId() {
        // Reads tag 1 as an int.
        return getInt(1);
    }

    public int getType() {
        return getInt(2);
    }

    public String getValue() {
        return getString(3);
    }
}
