/*
 * Tests that losing the network connection is reported over HTTP. A local HttpServer on a free
 * port queues each request body it receives, and SessionReporter.serverUrl points at it. The test
 * then clears the active network, sends the connectivity broadcast and waits for exactly one
 * report.
 */
package com.uc.browser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lost connection reaches the activity through the broadcast and is reported to the report server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReportTest {

    @Test
    public void lostConnectionIsReportedToTheReportServer() throws Exception {
        // Port 0 makes the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final ArrayBlockingQueue<String> bodies = new ArrayBlockingQueue<String>(4);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 answers 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            SessionReporter.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/session";
            ActivityBrowser activity = BrowserStart.launch(null);
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no connection, so the report is expected to carry net=0.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            BrowserStart.idle(2);
            // The handler runs on the server's own thread, so the test waits up to ten seconds for
            // the body instead of reading it right away.
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            assertTrue(body.contains("net=0"));
            // one change, one report
            org.junit.Assert.assertNull(bodies.poll(2, TimeUnit.SECONDS));
        } finally {
            // The server is stopped and the static URL reset even if an assertion fails, so later
            // tests do not post to a closed port.
            server.stop(0);
            SessionReporter.serverUrl = "";
        }
    }
}
