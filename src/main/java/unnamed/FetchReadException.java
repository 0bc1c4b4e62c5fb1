package unnamed;

/**
 * A Fetcher could not read the answer.
 */
public class FetchReadException extends FetchException {
    public FetchReadException(String message) {
        super(message);
    }
}
