/*
 * Reads one icon record by tag: its format, site address and image bytes. A null record gets a
 * fresh, empty one.
 */
package unnamed;

/** One tile icon: 1 image format, 2 site URL, 3 image bytes. */
public final class IconItem extends DataBean {
    public IconItem(NodeRecord record) {
        super(record == null ? new NodeRecord(1, "IconItem", 1, 0) : record);
    }

    @Override
    public void defineFields() {
        // The last argument matches NodeRecord's kind codes: 12 string, 13 bytes.
        addField(1, "format", 1, 12);
        addField(2, "url", 1, 12);
        addField(3, "image", 1, 13);
    }

    public String getFormat() {
        return getString(1);
    }

    public String getUrl() {
        return getString(2);
    }

    public byte[] getImage() {
        return getBytes(3);
    }
}
