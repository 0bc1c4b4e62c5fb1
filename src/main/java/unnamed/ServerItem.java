package unnamed;

/** One key/value pair of a server reply. */
public final class ServerItem {
    private final String key;
    private final String value;

    public ServerItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
