/*
 * Holds the icon server's reply as one record. Each entry of its tag-1 list becomes an IconItem
 * through getItems.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The icon server's reply (command 98): field 1 lists the icons (IconItem). */
public final class IconList extends DataBean {
    public IconList() {
        super(0, "IconList", 1);
    }

    @Override
    public void defineFields() {
        addListField(1, "icons", new IconItem(null));
    }

    public void read(DataInputStream in) throws IOException {
        // Replaces the whole record with the one read from the stream; any bytes after that record
        // are left unread.
        node = NodeRecord.read(in);
    }

    public ArrayList getItems() {
        ArrayList items = new ArrayList();
        for (Object o : getList(1)) {
            items.add(new IconItem((NodeRecord) o));
        }
        return items;
    }
}
