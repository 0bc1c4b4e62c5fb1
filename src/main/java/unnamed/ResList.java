package unnamed;

/** A list of ResItem beans (field 1). */
public class ResList extends BeanList {
    public ResList() {
        super("ResList");
    }

    DataBean template() {
        return new ResItem();
    }

    Object wrap(NodeRecord item) {
        return new ResItem(item);
    }
}
