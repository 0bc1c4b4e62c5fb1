package unnamed;

/** A list of UrlItem beans (field 1). */
public class UrlList extends BeanList {
    public UrlList() {
        super("UrlList");
    }

    DataBean template() {
        return new UrlItem();
    }

    Object wrap(NodeRecord item) {
        return new UrlItem(item);
    }
}
