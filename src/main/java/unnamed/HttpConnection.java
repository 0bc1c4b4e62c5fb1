package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Thin wrapper over HttpURLConnection. Redirects are not followed here: DownloadNotifier.fetch
 * reads Location and opens the next connection itself. getErrorCode is 0 while nothing failed,
 * -1 once connecting or reading the status threw.
 */
public final class HttpConnection {
    private String url;
    private final HttpURLConnection connection;
    private int errorCode = 0;

    public HttpConnection(String url) throws IOException {
        this.url = url;
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setInstanceFollowRedirects(false);
        this.connection.setConnectTimeout(30000);
        this.connection.setReadTimeout(30000);
    }

    public void addHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void setHeader(String name, String value) {
        addHeader(name, value);
    }

    public String getRequestProperty(String name) {
        return connection.getRequestProperty(name);
    }

    public void setMethod(String method) throws IOException {
        if (method != null) {
            connection.setRequestMethod(method.toUpperCase());
            connection.setDoOutput("POST".equalsIgnoreCase(method));
        }
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            errorCode = -1;
            throw e;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    public String getHeader(String name) {
        return getHeaderField(name);
    }

    /** Header names are numbered from 1; 0 is the status line. */
    public String getHeaderName(int index) {
        return connection.getHeaderFieldKey(index);
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public String getUrl() {
        return url;
    }

    /** The address the next request for this download goes to (the Location of a redirect). */
    public void setUrl(String url) {
        this.url = url;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
