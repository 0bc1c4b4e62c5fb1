package unnamed;

/**
 * The bookmark record file (FileStorage.NAMES[1]): int count, short maxId, then the entries, as
 * BookmarkStore writes them.
 */
public final class BookmarkStorage {
    private BookmarkStorage() {
    }

    public static byte[] read() {
        return FileStorage.readBytes(FileStorage.NAMES[1]);
    }

    public static void write(byte[] data) throws java.io.IOException {
        if (!FileStorage.write(FileStorage.NAMES[1], data)) {
            throw new java.io.IOException("bookmarks not written");
        }
    }
}
