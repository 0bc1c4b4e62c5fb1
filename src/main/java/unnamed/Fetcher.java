/*
 * Fetches a request with extra headers into a result; cancel() is the abort hook.
 */
package unnamed;

import java.util.Map;

public interface Fetcher {
    FetchResult fetch(FetchRequest request, Map additionalHeaders) throws FetchException, FetchInputException, FetchReadException;

    void cancel();
}
