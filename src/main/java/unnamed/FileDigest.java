/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB blocks, then hex-encoding
 * the 16-byte digest.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** Digests of files. */
public final class FileDigest {
    /** The MD5 of file as 32 lower-case hex digits; null when it cannot be read. */
    public static String md5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                // read returns -1 at end of file, and the loop stops on any count not above zero.
                for (int n; (n = in.read(buf)) > 0;) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // The mask turns each byte into 0 to 255, so byte -85 prints as "ab", and %02x
                // pads 5 to "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
