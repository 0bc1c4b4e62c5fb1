package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The config server's reply to the US request (one record): 1 items (UsItem), 2 next URL,
 * 3 user id, 4 session id, 5 server address, 6 server tag, 7 params (UsParam).
 */
public final class UsResponse extends DataBean {
    public UsResponse() {
        super(0, "UsResponse", 1);
    }

    @Override
    public void defineFields() {
        addListField(1, "items", new UsItem());
        addField(2, "nextUrl", 1, 12);
        addField(3, "userId", 1, 12);
        addField(4, "sessionId", 1, 12);
        addField(5, "serverAddress", 1, 12);
        addField(6, "serverTag", 1, 12);
        addField(7, "params", 1, 14);
    }

    public void read(DataInputStream in) throws IOException {
        node = NodeRecord.read(in);
    }

    /** A new list on each call, so remove() does not change a list being walked. */
    public ArrayList getItems() {
        ArrayList items = new ArrayList();
        for (Object o : getList(1)) {
            items.add(new UsItem((NodeRecord) o));
        }
        return items;
    }

    public void remove(String name) {
        for (Object o : getList(1)) {
            if (name.equals(new UsItem((NodeRecord) o).getName())) {
                node.remove(1, o);
            }
        }
    }

    public ArrayList getParams() {
        ArrayList params = new ArrayList();
        for (Object o : getList(7)) {
            params.add(new UsParam((NodeRecord) o));
        }
        return params;
    }

    public String getNextUrl() {
        return getString(2);
    }

    public String getUserId() {
        return getString(3);
    }

    public String getSessionId() {
        return getString(4);
    }

    public String getServerAddress() {
        return getString(5);
    }

    public String getServerTag() {
        return getString(6);
    }
}
