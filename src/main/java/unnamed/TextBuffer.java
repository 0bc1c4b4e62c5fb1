package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Bytes collected one at a time (java.io.ByteArrayOutputStream under the name its users call).
 */
public final class TextBuffer extends ByteArrayOutputStream {
    public final byte[] getBytes() {
        return toByteArray();
    }
}
