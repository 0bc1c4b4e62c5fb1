package unnamed;

/** A list of ClientParam beans (field 1). */
public class ClientParamList extends BeanList {
    public ClientParamList() {
        super("ClientParamList");
    }

    DataBean template() {
        return new ClientParam();
    }

    Object wrap(NodeRecord item) {
        return new ClientParam(item);
    }
}
