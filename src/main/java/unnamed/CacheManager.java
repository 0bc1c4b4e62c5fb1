package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Frees room on the data volume by deleting cached files (FileStorage.paths[2]), oldest first.
 */
public final class CacheManager {
    public static final CacheManager instance = new CacheManager();

    private CacheManager() {
    }

    /** Deletes cache files until at least bytes are freed or none is left; returns the freed size. */
    public final long freeSpace(int bytes) {
        File dir = new File(FileStorage.getRoot(), FileStorage.paths[2]);
        ArrayList<File> files = new ArrayList<File>();
        collect(dir, files);
        File[] sorted = files.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long freed = 0;
        for (int i = 0; i < sorted.length && freed < bytes; i++) {
            long size = sorted[i].length();
            if (sorted[i].delete()) {
                freed += size;
            }
        }
        return freed;
    }

    private static void collect(File dir, ArrayList<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }
}
