/*
 * Starts a LocalServer on port 0, serving files under src/test/resources/server, and points the
 * static StatsRequestBuilder association URL and count at it. A new SuggestionAdapter then filters
 * "local"; the server's words arrive asynchronously and are polled for on the main looper. The
 * server is stopped in finally, so a failed assertion does not leave it running.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocalServer;
import unnamed.StatsRequestBuilder;

/** The search dialog's list takes the server's words (association_url) when they arrive. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {
    @Test
    public void serverWordsJoinTheSuggestionList() throws Exception {
        LocalServer server = LocalServer.start(0, new java.io.File("src/test/resources/server"));
        try {
            StatsRequestBuilder.associationUrl = "http://" + server.getHost() + "/suggest?q=";
            StatsRequestBuilder.associationCount = 3;
            SuggestionAdapter adapter = new SuggestionAdapter();
            adapter.filter("local");
            // Right after filter the list is still empty, which shows the server words are not
            // fetched on the calling thread.
            assertEquals(0, adapter.getCount());
            // Polls at most 300 times, sleeping 10 ms each time, which is about three seconds, and
            // drains the main looper so the posted result is applied; the loop stops as soon as
            // any entry appears.
            for (int i = 0; i < 300 && adapter.getCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Two entries in all, the second being the server's "Local page".
            assertEquals(2, adapter.getCount());
            assertEquals("Local page", adapter.getText(1));
        } finally {
            server.stop();
        }
    }
}
