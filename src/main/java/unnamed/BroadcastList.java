package unnamed;

/** The broadcast messages of the "bc_msg" bean. */
public class BroadcastList extends BeanList {
    public BroadcastList() {
        super("BroadcastList");
    }

    DataBean template() {
        return new BroadcastItem();
    }

    Object wrap(NodeRecord item) {
        return new BroadcastItem(item);
    }
}
