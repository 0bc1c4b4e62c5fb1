package unnamed;

import java.util.Vector;

/**
 * Adds the file-sending counters to the stats rows; this build sends no files, so there are none.
 */
public final class FileSender {
    private static final FileSender INSTANCE = new FileSender();

    public static FileSender getInstance() {
        return INSTANCE;
    }

    public void appendStats(Vector rows) {
    }
}
