package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A package offered by the update server: its address, size, version and name, plus key/value
 * items. Read as UTF url, long size, UTF version, UTF name, int count, count x (UTF key, UTF value).
 */
public final class ServerResponse {
    private String url;
    private long size;
    private String version;
    private String name;
    private final ArrayList<ServerItem> items = new ArrayList<ServerItem>();

    public void read(DataInputStream in) throws IOException {
        url = in.readUTF();
        size = in.readLong();
        version = in.readUTF();
        name = in.readUTF();
        for (int i = in.readInt(); i > 0; i--) {
            items.add(new ServerItem(in.readUTF(), in.readUTF()));
        }
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(url) && size > 0;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ServerItem> getItems() {
        return items;
    }
}
