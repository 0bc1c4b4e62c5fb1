package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file opened by path, with the streams it hands out closed together (a file-connection
 * wrapper over java.io.File). A "file://" prefix is accepted.
 */
public final class FileNameUtils {
    private final File file;
    private InputStream in;
    private OutputStream out;
    private boolean closed;

    private FileNameUtils(String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        file = new File(path);
    }

    public static FileNameUtils open(String path) {
        return new FileNameUtils(path);
    }

    public static FileNameUtils of(String path) {
        return new FileNameUtils(path);
    }

    /**
     * Inserts the suffix before the extension: ("a.mp4", "[1]") gives "a[1].mp4".
     */
    public static String withSuffix(String name, String suffix) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, so (".nomedia", "[1]") gives ".nomedia[1]"; a
        // name without a dot gets the suffix at its end.
        return dot > 0 ? name.substring(0, dot) + suffix + name.substring(dot) : name + suffix;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean mkdirs() {
        return file.mkdirs();
    }

    public void create() throws IOException {
        // An existing file is left as it is, and no error is raised.
        file.createNewFile();
    }

    public boolean delete() {
        return file.delete();
    }

    public long fileSize() {
        return file.length();
    }

    public InputStream openInputStream() throws IOException {
        in = new FileInputStream(file);
        return in;
    }

    public OutputStream openOutputStream() throws IOException {
        out = new FileOutputStream(file);
        return out;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // The flag is set first, so it stays true even when closing a stream throws.
        closed = true;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }
}
