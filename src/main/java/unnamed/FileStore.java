/*
 * Static helpers over java.io.File that take plain path strings: existence checks, recursive
 * delete, folder creation, whole-file read and write, recursive size, and a recursive copy used
 * for paste. paste runs its checks in a fixed order before copy walks the tree: the source must
 * exist, the target must be free unless overwrite is set, it must not be the source itself or
 * inside the source folder, and there must be enough usable space as summed by getSize. Every
 * stream is closed through close, which ignores close errors.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers on plain paths: existence, folders, whole-file read/write, sizes and the file
 * manager's paste. Result codes of createDirectory: 0 made, 2 already there, 1 failed. Of paste:
 * 0 copied, 2 target exists, 7 not enough space, 1 failed. Of checkStorage: 0 fine, 6 the volume
 * is gone (not mounted), 7 less than LOW_SPACE bytes left.
 */
public final class FileStore {
    /**
     * 1 MiB (1,048,576 bytes); checkStorage answers 7 when a folder has less usable space than
     * this.
     */
    public static final long LOW_SPACE = 1024L * 1024L;

    private FileStore() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean delete(String path) {
        return path != null && deleteTree(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /**
     * Children are removed first because File.delete fails on a non-empty folder. For a plain
     * file, listFiles returns null, so it is deleted directly. Only the top-level result is
     * returned, and a child that fails shows up only as a folder that stays non-empty.
     */
    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }

    /**
     * exists() is also true for a plain file, so a file at the path gives 2. mkdir makes only the
     * last level, so a missing parent gives 1.
     */
    public static byte createDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return 2;
        }
        return dir.mkdir() ? (byte) 0 : (byte) 1;
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        // Returns true for a folder that already exists; mkdirs creates any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(String path) {
        return createDirs(path);
    }

    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer size is taken from the length at the time of reading.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full. An end of stream before that gives null.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    return null;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static byte[] readFile(String path) {
        return path == null ? null : readFile(new File(path));
    }

    public static boolean writeFile(String dir, String name, byte[] data) {
        if (data == null) {
            return false;
        }
        File f = new File(dir, name);
        FileOutputStream out = null;
        try {
            // Creates the folder first, so dir does not need to exist.
            f.getParentFile().mkdirs();
            out = new FileOutputStream(f);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Sums the lengths of all files below f. A missing path counts 0, and folders add nothing of
     * their own.
     */
    public static long getSize(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += getSize(c);
            }
        }
        return size;
    }

    public static byte paste(File src, String destDir) {
        return paste(src, destDir, false);
    }

    /** Copies src (a file or a folder with its content) into destDir. */
    public static byte paste(File src, String destDir, boolean overwrite) {
        if (src == null || !src.exists() || destDir == null) {
            return 1;
        }
        File target = new File(destDir, src.getName());
        if (target.exists() && !overwrite) {
            return 2;
        }
        File dir = new File(destDir);
        // Pasting a file onto itself gives 2 even when overwrite is set.
        if (target.getAbsoluteFile().equals(src.getAbsoluteFile())) {
            return 2;
        }
        // The separator is appended so that "/a/bc" is not taken as inside "/a/b". For example,
        // src /a/b and destDir /a/b/c give "/a/b/c/", which starts with "/a/b/", so the result is
        // 1.
        if (src.isDirectory() && (dir.getAbsolutePath() + File.separator)
                .startsWith(src.getAbsolutePath() + File.separator)) {
            return 1;
        }
        // Compares the whole source size, without subtracting any existing target that will be
        // overwritten.
        if (dir.getUsableSpace() < getSize(src)) {
            return 7;
        }
        return copy(src, target) ? (byte) 0 : (byte) 1;
    }

    private static boolean copy(File src, File target) {
        if (src.isDirectory()) {
            // An existing target folder is reused, so contents merge. Copying stops at the first
            // child that fails, and what was already copied stays.
            if (!target.isDirectory() && !target.mkdirs()) {
                return false;
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File c : children) {
                    if (!copy(c, new File(target, c.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static byte checkStorage(File f) {
        // A path that is not a folder, including one that does not exist yet, is checked through
        // its parent.
        File dir = f.isDirectory() ? f : f.getParentFile();
        if (dir == null || !dir.exists()) {
            return 6;
        }
        return dir.getUsableSpace() < LOW_SPACE ? (byte) 7 : (byte) 0;
    }

    /**
     * Close errors are ignored so they never change the caller's result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
