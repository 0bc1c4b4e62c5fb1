package unnamed;

import java.io.File;

/**
 * The root folder a Store keeps its (dir, item) files under.
 */
public final class Storage {
    private String rootPath;

    public final void init() {
        rootPath = null;
    }

    public final void setRootPath(String path) {
        rootPath = path;
    }

    public final String getRootPath() {
        return rootPath;
    }

    public final File getFile(String dir, String item) {
        return new File(new File(rootPath, dir), item);
    }
}
