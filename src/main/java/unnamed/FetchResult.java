package unnamed;

/**
 * The answer of a Fetcher.
 */
public class FetchResult {
}
