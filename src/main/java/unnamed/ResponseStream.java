package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A reply body that counts what is read of it: counters[0] adds up the bytes (the traffic
 * statistics) once counters is set; flags tells the reader how the body came (2: a reply of the
 * tile-icon sync).
 */
public final class ResponseStream extends FilterInputStream {
    public int[] counters;
    public int flags;

    public ResponseStream(InputStream in) {
        super(in);
    }

    private void count(int n) {
        if (n > 0 && counters != null && counters.length > 0) {
            counters[0] += n;
        }
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            count(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        count(n);
        return n;
    }
}
