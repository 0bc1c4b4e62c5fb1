package unnamed;

/** A list of CpParam beans (field 1). */
public class CpParamList extends BeanList {
    public CpParamList() {
        super("CpParamList");
    }

    DataBean template() {
        return new CpParam();
    }

    Object wrap(NodeRecord item) {
        return new CpParam(item);
    }
}
