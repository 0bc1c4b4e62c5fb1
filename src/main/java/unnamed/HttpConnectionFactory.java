package unnamed;

import java.io.IOException;

/**
 * Opens the HttpConnection of one download request.
 */
public final class HttpConnectionFactory {
    private HttpConnectionFactory() {
    }

    public static HttpConnection open(String url) throws IOException {
        return new HttpConnection(url);
    }
}
