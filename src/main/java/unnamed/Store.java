package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps byte blobs as files root/dir/item. A write goes to a temporary file that then replaces
 * the old one, so a failed write leaves the previous content.
 */
public final class Store {
    private final Storage storage;

    public Store(Storage storage) {
        this.storage = storage;
    }

    public final boolean write(String dir, String item, byte[] data) {
        if (data == null) {
            return false;
        }
        File file = storage.getFile(dir, item);
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            out = null;
            return tmp.renameTo(file) || (file.delete() && tmp.renameTo(file));
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final byte[] read(String dir, String item) {
        return FileStore.readFile(storage.getFile(dir, item));
    }

    public final boolean delete(String dir, String item) {
        return storage.getFile(dir, item).delete();
    }
}
