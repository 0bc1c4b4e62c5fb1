// Stand-in for io.vov.vitamio (the codec library's loader, not on Maven Central): extractLibs only unzips
// the downloaded archive into the destination folder.
package io.vov.vitamio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Writes each non-directory entry of the archive into destDir under its bare file name, ignores
 * version, and returns true unless something throws.
 */
public final class Vitamio {
    public static boolean extractLibs(String archive, String destDir, String version) throws Exception {
        ZipFile zip = new ZipFile(archive);
        try {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                File out = new File(destDir, new File(entry.getName()).getName());
                if (entry.isDirectory()) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    os.write(buf, 0, n);
                }
                os.close();
                in.close();
            }
            return true;
        } finally {
            zip.close();
        }
    }
}
