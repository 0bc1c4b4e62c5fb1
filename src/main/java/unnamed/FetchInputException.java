package unnamed;

/**
 * A Fetcher could not send its request.
 */
public class FetchInputException extends FetchException {
    public FetchInputException(String message) {
        super(message);
    }
}
