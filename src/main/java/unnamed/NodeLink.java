package unnamed;

/**
 * Anything DataStore can write and read back as bytes.
 */
public interface NodeLink {
    byte[] toBytes();

    void parse(byte[] data);

    boolean isValid();
}
