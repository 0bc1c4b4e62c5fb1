package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The bookmark-sync section of the legacy settings file: a count byte, then that many
 * (UTF key, UTF value) pairs. Nothing of it is kept any more.
 */
public final class SyncData {
    private SyncData() {
    }

    public static void skipSync(DataInputStream in) throws IOException {
        int n = in.readByte();
        if (n < 0) {
            throw new IOException("Illegal Length");
        }
        for (int i = 0; i < n; i++) {
            in.readUTF();
            in.readUTF();
        }
    }
}
