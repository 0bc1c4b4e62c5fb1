package unnamed;

import java.util.ArrayList;

/**
 * A bean whose field 1 is a list of item beans; getItems() wraps each stored item.
 */
abstract class BeanList extends DataBean {
    BeanList(String name) {
        super(0, name, 1);
    }

    abstract DataBean template();

    abstract Object wrap(NodeRecord item);

    @Override
    public void defineFields() {
        addListField(1, "items", template());
    }

    public ArrayList getItems() {
        ArrayList items = new ArrayList();
        for (Object o : getList(1)) {
            if (o instanceof NodeRecord) {
                items.add(wrap((NodeRecord) o));
            }
        }
        return items;
    }
}
