package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The reply of a POST made by ReportSender.post: its status and body; release closes the link.
 */
public final class NetResponse {
    private final HttpURLConnection connection;
    private final int status;

    NetResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        this.status = connection.getResponseCode();
    }

    public final int getStatusCode() {
        return status;
    }

    public final InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public final void release() {
        connection.disconnect();
    }
}
