package unnamed;

/**
 * A Fetcher could not fetch.
 */
public class FetchException extends Exception {
    public FetchException(String message) {
        super(message);
    }
}
