/*
 * Drives one home-page session against a local HTTP server that answers three path prefixes: a
 * mixed card's rows, a silent card's news rows, and a PNG image whose fetches are counted. Two
 * cards are seeded into the tile data before the page is built. The test then polls until the
 * image has been fetched and written to the card's image folder, and checks the decoded bitmap,
 * the caption's contrast and the night re-skin. It then walks the search box and the football,
 * cricket and news pagers through their buttons, reading each opened URL back from the fixture's
 * recorder of sent messages.
 */
package com.uc.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.homepage.view.CardImageTextView;
import com.uc.browser.tr.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import unnamed.CardManager;
import unnamed.HomeWidgetData;
import unnamed.MessageCodes;

/**
 * Entries inside a card: the search box, football, cricket and silent news cards paged with their
 * arrows, and an item image fetched from the image server once and kept on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardEntriesTest {
    /**
     * Created inside the test and stopped in tearDown, which skips it when the test failed before
     * creating it.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of zero makes stop return without waiting for exchanges still in progress.
            server.stop(0);
        }
    }

    /**
     * Sends a complete 200 reply; the declared length equals body.length, so the client reads
     * exactly those bytes, and close ends the exchange. The bodies sent here are never empty, so
     * the length passed is never 0.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body, String type) throws java.io.IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchBoxFootballArrowsAndItemImages() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound,
        // so the card URLs and the image URL embedded in the JSON all point back at this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A blank 20x10 bitmap encoded as PNG gives the image route a real body whose decoded
        // width, 20, is asserted later.
        Bitmap img = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] pngBytes = png.toByteArray();
        // A one-element array lets the handler lambda, which runs on the server's thread, bump a
        // counter that the test thread polls.
        final int[] imageHits = new int[1];
        final String json = "{\"data\":{\"rows\":["
                + "{\"type\":7,\"items\":[{\"url\":\"http://search.example/?q=%s\",\"title\":\"Search news\"}]},"
                // row type 8 is the football switcher (8 may come without entries; 13, the cricket pager, may not)
                + "{\"type\":8,\"items\":[{\"url\":\"http://match.example/1\",\"type\":0,\"teamA\":\"Reds\",\"teamB\":\"Blues\",\"time\":\"0\"},"
                + "{\"url\":\"http://match.example/2\",\"type\":0,\"teamA\":\"Greens\",\"teamB\":\"Whites\",\"time\":\"0\"}]},"
                + "{\"type\":13,\"items\":[{\"url\":\"http://cricket.example/1\",\"type\":0,\"teamA\":\"Lions\"},"
                + "{\"url\":\"http://cricket.example/2\",\"type\":0,\"teamA\":\"Eagles\"}]},"
                + "{\"type\":1,\"items\":[{\"url\":\"http://pic.example/\",\"title\":\"Picture\",\"img\":\"" + base + "/img/a.png\"}]}]}}";
        // Every path under /card/ gets the same JSON, so the id at the end of a card's URL does
        // not change the reply.
        server.createContext("/card/", ex -> reply(ex, json.getBytes(StandardCharsets.UTF_8), "application/json"));
        // a silent card (type 8) with news entries (row 14), paged by its frame's arrows
        final String news = "{\"data\":{\"rows\":[{\"type\":14,\"items\":[{\"url\":\"http://n.example/1\",\"title\":\"First\"},"
                + "{\"url\":\"http://n.example/2\",\"title\":\"Second\"}]}]}}";
        server.createContext("/silent/", ex -> reply(ex, news.getBytes(StandardCharsets.UTF_8), "application/json"));
        server.createContext("/img/", ex -> {
            imageHits[0]++;
            reply(ex, pngBytes, "image/png");
        });
        server.start();
        // Card 9 points at the mixed rows; card 10 points at the news rows and has a more link of
        // its own.
        HomeFixture f = new HomeFixture(d -> {
            d.addItem(new HomeWidgetData("Alpha", "http://alpha.example/"));
            CardManager.getInstance().addCard(9, base + "/card/9", "Mixed", "", 0, 0, 0, "");
            CardManager.getInstance().addCard(10, base + "/silent/10", "Quiet", "", 0, 0, 8, "http://n.example/more");
        });
        // Card 9's image folder is the image directory followed by the card id.
        File folder = new File(CardManager.getImageDir() + "9");
        View picture = null;
        // Polls up to 80 rounds of waitTimer(50) until the image route has been hit and the folder
        // exists with at least one file in it.
        for (int i = 0; i < 80 && (imageHits[0] == 0 || !folder.isDirectory() || folder.list().length == 0); i++) {
            HomeFixture.waitTimer(50);
        }
        // One more round so work posted after the file write runs before the view is read.
        HomeFixture.waitTimer(50);
        picture = HomeCardsTest.findText(f.wc, "Picture");
        assertNotNull(picture);
        assertTrue(((CardImageTextView) picture).getImageView().getDrawable() instanceof BitmapDrawable);
        // A width of 20 matches the encoded bitmap, showing the drawable was decoded from the
        // served PNG.
        assertEquals(20, ((BitmapDrawable) ((CardImageTextView) picture).getImageView().getDrawable()).getBitmap().getWidth());
        assertTrue(folder.list().length == 1);
        // the title over the picture stays readable on its band
        TextView caption = ((CardImageTextView) picture).getTextView();
        int band = ((android.graphics.drawable.ColorDrawable) caption.getBackground()).getColor();
        // Color.luminance ranges from 0 to 1, so the band and the text must differ by more than
        // 0.3 of that range.
        assertTrue(Math.abs(android.graphics.Color.luminance(band) - android.graphics.Color.luminance(caption.getCurrentTextColor())) > 0.3);
        // a switch to the night theme re-skins the band with the text
        unnamed.ResourceManager.getInstance().switchTheme(unnamed.ResourceManager.THEME_NIGHT);
        HomeFixture.idle(10);
        band = ((android.graphics.drawable.ColorDrawable) caption.getBackground()).getColor();
        // Read while the night theme is still on.
        int nightBand = unnamed.ResourceManager.getColor(97);
        // The day theme is restored before the assertion, so it is back on whether or not the
        // check fails.
        unnamed.ResourceManager.getInstance().switchTheme(unnamed.ResourceManager.THEME_DAY);
        assertEquals(nightBand, band);

        EditText search = f.wc.findViewById(R.id.searcheditor);
        // The space turns into a plus sign when the text replaces %s in the search row's URL
        // template.
        search.setText("red cats");
        f.wc.findViewById(R.id.searchbtn).performClick();
        HomeFixture.idle(10);
        assertEquals("http://search.example/?q=red+cats", f.sent.last(MessageCodes.OPEN_URL).obj);

        TextView teamA = f.wc.findViewById(R.id.homepage_card_item_football_team_a_text);
        assertEquals("Reds", teamA.getText().toString());
        // The next arrow moves from the first match to the second, so the lookup by the same id
        // now shows the second match's team A.
        f.wc.findViewById(R.id.homepage_card_item_football_next_image).performClick();
        teamA = f.wc.findViewById(R.id.homepage_card_item_football_team_a_text);
        assertEquals("Greens", teamA.getText().toString());
        // Clicking the content opens the match currently shown, which is the second one.
        f.wc.findViewById(R.id.homepage_card_item_football_content_layout).performClick();
        HomeFixture.idle(10);
        assertEquals("http://match.example/2", f.sent.last(MessageCodes.OPEN_URL).obj);
        // the cricket pager's score arrow shows the next entry
        assertEquals("Lions", ((TextView) f.wc.findViewById(R.id.panel_term_1)).getText().toString());
        f.wc.findViewById(R.id.right_arrow).performClick();
        assertEquals("Eagles", ((TextView) f.wc.findViewById(R.id.panel_term_1)).getText().toString());
        // The news rows come from a separate request, so this polls up to 40 rounds until the news
        // title view exists.
        for (int i = 0; i < 40 && f.wc.findViewById(R.id.homepage_card_item_news_title_text) == null; i++) {
            HomeFixture.waitTimer(50);
        }
        TextView newsTitle = f.wc.findViewById(R.id.homepage_card_item_news_title_text);
        assertEquals("First", newsTitle.getText().toString());
        // Next and previous page in place on the same TextView, so newsTitle is reused without
        // being looked up again.
        f.wc.findViewById(R.id.home_page_card_more_next_image).performClick();
        assertEquals("Second", newsTitle.getText().toString());
        f.wc.findViewById(R.id.home_page_card_more_previous_image).performClick();
        assertEquals("First", newsTitle.getText().toString());
        // the search button, the paging arrows and a card's menu button show their words by day and night
        for (int theme = 1; theme >= 0; theme--) {
            unnamed.ResourceManager.getInstance().switchTheme(theme);
            HomeFixture.idle(10);
            for (int id : new int[] {R.id.searchbtn, R.id.homepage_card_item_football_previous_image, R.id.right_arrow,
                    R.id.home_page_card_more_next_image, R.id.home_page_card_title_more_image}) {
                assertTrue(unnamed.BrowserTestHost.hasWord(((android.widget.ImageView) f.wc.findViewById(id)).getDrawable()));
            }
        }
    }
}
