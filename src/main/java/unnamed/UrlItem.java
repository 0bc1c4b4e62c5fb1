/*
 * Holds one URL as field 1 of a bean, created empty or over an existing record.
 */
package unnamed;

/** One entry of UrlList. */
public class UrlItem extends DataBean {
    public UrlItem() {
        super(1, "UrlItem", 1);
    }

    public UrlItem(NodeRecord record) {
        super(record);
    }

    @Override
    public void defineFields() {
        addField(1, "url", 1, 12);
    }

    public String getUrl() {
        // Reads field 1, declared by defineFields.
        return getString(1);
    }
}
