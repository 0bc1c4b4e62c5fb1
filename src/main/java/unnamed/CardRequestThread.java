/*
 * Runs one HTTP GET on its own thread and turns the result into a single report to the listener.
 * run() splits params, sends the request, and reads the whole body into memory. Whatever the
 * outcome, the connection is disconnected in the finally block once it has been opened.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one card's data from the card's own URL on a background thread. params is "id" or
 * "id;etag"; a stored etag goes out as If-None-Match. The listener hears onReport(2,
 * {id, etag, body}) for a reply (body null when unchanged) and onReport(3, id) on failure.
 */
public final class CardRequestThread extends Thread {
    private final String url;
    private final byte type;
    private final ReportListener listener;
    private final String params;

    public CardRequestThread(String url, byte type, ReportListener listener, String params) {
        this.url = url;
        this.type = type;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void run() {
        String id = params;
        String etag = null;
        // Params without a ';' are all id: "42;abc" gives id "42" and etag "abc", while "42" gives
        // no etag. With "42;" the etag is empty, so no header goes out.
        if (params != null && params.indexOf(';') >= 0) {
            id = params.substring(0, params.indexOf(';'));
            etag = params.substring(params.indexOf(';') + 1);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and thirty per read; a timeout throws and ends in report 3.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (etag != null && etag.length() > 0) {
                conn.setRequestProperty("If-None-Match", etag);
            }
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // A 304 reply has no body and no fresh etag, so both slots are null.
                report(2, new Object[] {id, null, null});
            } else if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads until read() returns -1 (end of stream) or 0.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                // The body is decoded as UTF-8; the ETag slot is null when the reply has no such
                // header.
                report(2, new Object[] {id, conn.getHeaderField("ETag"), new String(out.toByteArray(), "UTF-8")});
            } else {
                // Any status other than 200 or 304 counts as a failure.
                report(3, id);
            }
        } catch (Exception e) {
            report(3, id);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void report(int event, Object data) {
        // With no listener the outcome is dropped.
        if (listener != null) {
            listener.onReport(event, data);
        }
    }
}
