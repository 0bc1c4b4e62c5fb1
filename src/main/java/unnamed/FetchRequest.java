package unnamed;

/**
 * The request handed to a Fetcher.
 */
public class FetchRequest {
}
