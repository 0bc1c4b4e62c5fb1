/*
 * Runs the home page against a local HTTP server that answers every /card/ path with the same
 * two-item row and an ETag, and counts its requests. Helpers seed two cards into the tile data,
 * search the view tree for a text or a view class, climb to the nearest clickable ancestor, and
 * poll until a text appears. The tests check several flows: items and the more link send OPEN_URL,
 * refresh causes one more request, and the card menu moves and removes cards. They also check that
 * new cards are marked and that the manager dialog hides a card. One test serves a folder of files
 * through LocalServer instead.
 */
package com.uc.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.homepage.view.CardImageTextView;
import com.uc.browser.tr.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.Card;
import unnamed.CardManager;
import unnamed.HomeWidgetData;
import unnamed.MessageCodes;

/**
 * Cards below the tiles, fed by a card server on this machine: shown with their items, an item
 * and the "more" link open, refresh asks the server again, the menu moves or removes a card, and
 * the manage entry opens the card manager.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    /**
     * One row of type 2 with two items; the tests wait for their titles and expect the second
     * item's URL when it is clicked.
     */
    private static final String CARD_JSON = "{\"data\":{\"rows\":[{\"type\":2,\"items\":["
            + "{\"url\":\"http://news.example/1\",\"title\":\"Headline one\",\"img\":\"\"},"
            + "{\"url\":\"http://news.example/2\",\"title\":\"Headline two\",\"img\":\"\"}]}]}}";

    private HttpServer server;
    /**
     * Incremented on the server's thread and read on the test thread, so it is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /**
     * Binds a free port and returns the /card/ base ending in a slash, so callers append a card
     * id. The v1 ETag sent with each reply is what card 7 is later expected to store.
     */
    private String startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/card/", ex -> {
            requests.incrementAndGet();
            byte[] body = CARD_JSON.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("ETag", "v1");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/card/";
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The catalogue as the update data queues it; type 5 = important (more link) + notifying (refresh). */
    private HomeFixture startWithCards(String base) throws Exception {
        // Uses the fixture's own controller rather than the full browser activity.
        return startWithCards(base, false);
    }

    /**
     * Seeds one tile and cards 7 and 8, each fetched from base plus its id with style 5 and its
     * own more link. When inBrowser is true, the full browser activity builds the page instead of
     * the bare fixture.
     */
    private HomeFixture startWithCards(String base, boolean inBrowser) throws Exception {
        java.util.function.Consumer<unnamed.HashUtil> seed = d -> {
            d.addItem(new HomeWidgetData("Alpha", "http://alpha.example/"));
            CardManager.getInstance().addCard(7, base + "7", "News", "Daily news", 0, 0, 5, "http://news.example/more");
            CardManager.getInstance().addCard(8, base + "8", "Sport", "Scores", 0, 0, 5, "http://sport.example/more");
        };
        return inBrowser ? HomeFixture.inBrowser(seed) : new HomeFixture(seed);
    }

    /** The view showing text: a TextView, or a card entry that draws its own title. */
    static View findText(View root, String text) {
        // Depth-first in child order, so the first matching view wins; the comparison is exact and
        // case sensitive, and null means no view in the tree shows this text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Matched before descending, so the entry itself is returned rather than an inner view;
        // callers cast the result to CardImageTextView.
        if (root instanceof CardImageTextView && text.equals(((CardImageTextView) root).getTextView().getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * An item's title view may not own the click listener, so this climbs through the parents to
     * the first view that has one, or returns null when none does.
     */
    private static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Card content arrives off the main thread, so this waits up to 60 rounds of waitTimer(50) and
     * returns null on timeout for callers to assert on.
     */
    private View waitFor(HomeFixture f, String text) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            HomeFixture.waitTimer(50);
            View v = findText(f.wc, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void cardsFromTheServerShowAndTheirItemsOpen() throws Exception {
        HomeFixture f = startWithCards(startServer());
        View item = waitFor(f, "Headline two");
        assertNotNull(item);
        assertNotNull(findText(f.wc, "News"));
        // The ETag header from the server's reply is kept on card 7.
        assertEquals("v1", CardManager.getInstance().findCard(7).getEtag());

        // Clicking the second headline opens its URL, read back as the latest OPEN_URL the
        // recorder kept.
        clickable(item).performClick();
        HomeFixture.idle(10);
        assertEquals("http://news.example/2", f.sent.last(MessageCodes.OPEN_URL).obj);

        // findViewById returns the first more button in the tree, which here is the News card's,
        // so the News link is expected.
        f.wc.findViewById(R.id.home_page_card_more_button).performClick();
        HomeFixture.idle(10);
        assertEquals("http://news.example/more", f.sent.last(MessageCodes.OPEN_URL).obj);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theServerFoldersCardBannerAndIconsShow() throws Exception {
        // Serves the files under the test resources folder. The stats host and the query URL are
        // pointed at this server before the browser starts, so those requests also reach it.
        unnamed.LocalServer local = unnamed.LocalServer.start(0, new java.io.File("src/test/resources/server"));
        try {
            String h = "http://" + local.getHost();
            unnamed.StatsRequestBuilder.serverHost = local.getHost();
            unnamed.UsDataManager.defaultUrl = local.getHost() + "/usquery.php";
            // With no seed, the page starts from the tile data already stored.
            HomeFixture f = HomeFixture.inBrowser(null);
            // the card's title, style (important: more; notifying: refresh) and more come from 1.card
            assertNotNull(waitFor(f, "Local page"));
            assertNotNull(findText(f.wc, "Local card"));
            assertTrue(unnamed.BrowserTestHost.hasWord(((android.widget.ImageView) f.wc.findViewById(R.id.home_page_card_title_refresh_image)).getDrawable()));
            f.wc.findViewById(R.id.home_page_card_more_button).performClick();
            HomeFixture.idle(10);
            assertEquals(h + "/files/index.html", f.sent.last(MessageCodes.OPEN_URL).obj);
            // the banner from banner.json
            assertTrue(f.wc.findViewById(R.id.banner_image).isShown());
            // The banner image's parent holds the close button as its second child.
            android.view.ViewGroup banner = (android.view.ViewGroup) f.wc.findViewById(R.id.banner_image).getParent();
            assertTrue(unnamed.BrowserTestHost.hasWord(banner.getChildAt(1).getBackground())); // its close button
            // The stored banner's bytes at index 1 decode as UTF-8 to the same title the card item
            // shows.
            assertEquals("Local page", new String(unnamed.HashUtil.getInstance().getBanner().getBytes(1), StandardCharsets.UTF_8));
            // a new tile's site is named in the icon sync and gets an icon of its own
            unnamed.BookmarkItem tile = new unnamed.BookmarkItem();
            tile.setTitle("Other");
            tile.setUrl("http://other.example/");
            // ADD_WIDGET carries the tile as its obj. The loop then waits up to 60 rounds for the
            // tile's icon key to appear in the bitmap cache.
            unnamed.MessageSender.send(MessageCodes.ADD_WIDGET, 0, 0, tile);
            for (int i = 0; i < 60 && !unnamed.BitmapCache.getInstance().contains(unnamed.HashUtil.getIconKey("http://other.example/")); i++) {
                HomeFixture.waitTimer(50);
            }
            assertTrue(unnamed.BitmapCache.getInstance().contains(unnamed.HashUtil.getIconKey("http://other.example/")));
        } finally {
            // Stopped in finally because tearDown only stops the HttpServer.
            local.stop();
        }
    }

    @Test
    public void refreshAsksAgainAndTheMenuMovesAndRemovesCards() throws Exception {
        String base = startServer();
        HomeFixture f = startWithCards(base);
        assertNotNull(waitFor(f, "Headline one"));
        // The count is taken after the first load, so only the refresh's request is measured.
        int before = requests.get();
        View sport = findText(f.wc, "Sport");
        // Two parents up from the title is taken as Sport's card, so the button lookups below stay
        // inside that card.
        View sportCard = (View) sport.getParent().getParent();
        sportCard.findViewById(R.id.home_page_card_title_refresh_image).performClick();
        for (int i = 0; i < 40 && requests.get() == before; i++) {
            HomeFixture.waitTimer(50);
        }
        // Exactly one more request, not one for each card.
        assertEquals(before + 1, requests.get());
        // the next catalogue (the update data brings it again) renews the stored cards under the panels
        CardManager.getInstance().addCard(7, base + "7", "News", "Daily news", 0, 0, 5, "http://news.example/more");
        CardManager.getInstance().addCard(8, base + "8", "Sport", "Scores", 0, 0, 5, "http://sport.example/more");
        // After cards 7 and 8 are added again, RESET_CARDS renews the cards shown under the
        // panels.
        unnamed.MessageSender.send(MessageCodes.RESET_CARDS);
        HomeFixture.idle(10);

        // The more image opens the card's menu, and top then moves Sport to index 0 of the
        // manager's list.
        sportCard.findViewById(R.id.home_page_card_title_more_image).performClick();
        sportCard.findViewById(R.id.home_page_card_top_button).performClick();
        HomeFixture.idle(10);
        assertEquals(8, ((Card) CardManager.getInstance().getCards().get(0)).getId());
        // Moving keeps both cards in the list.
        assertEquals(2, CardManager.getInstance().getCards().size());

        sportCard.findViewById(R.id.home_page_card_title_more_image).performClick();
        // Delete leaves Sport in the manager but marks it new and removes its title from the page.
        sportCard.findViewById(R.id.home_page_card_delete_button).performClick();
        HomeFixture.idle(10);
        assertTrue(CardManager.getInstance().findCard(8).isNew());
        assertNull(findText(f.wc, "Sport"));
        // News is first again: its "move to top" is off
        assertFalse(((View) findText(f.wc, "News").getParent().getParent()).findViewById(R.id.home_page_card_top_button).isEnabled());

        // The clickable ancestor of the view showing string 303 opens a view whose string 305 is
        // then searched for across the whole window.
        clickable(findText(f.wc, unnamed.ResourceManager.getInstance().getString(303))).performClick();
        HomeFixture.idle(500);
        assertNotNull(findText(f.activity.getWindow().getDecorView(), unnamed.ResourceManager.getInstance().getString(305)));
    }

    @Test
    public void newCardsAreMarkedAndTheManagerTurnsCardsOff() throws Exception {
        String base = startServer();
        // Passing true runs the full browser activity.
        HomeFixture f = startWithCards(base, true);
        assertNotNull(waitFor(f, "Headline one"));
        // a later catalogue brings a third card: it is shown, locked, and the list is marked new
        CardManager.getInstance().addCard(7, base + "7", "News", "Daily news", 0, 0, 5, "http://news.example/more");
        CardManager.getInstance().addCard(8, base + "8", "Sport", "Scores", 0, 0, 5, "http://sport.example/more");
        CardManager.getInstance().addCard(9, base + "9", "Weather", "Today", 0, 0, 5, "");
        unnamed.MessageSender.send(MessageCodes.RESET_CARDS);
        // Both messages are queued before one idle, so they run in this order when the looper
        // drains.
        unnamed.MessageSender.send(MessageCodes.REFRESH_CARDS);
        HomeFixture.idle(50);
        assertTrue(CardManager.getInstance().findCard(9).isLocked());
        assertNotNull(f.wc.findViewById(R.id.home_page_card_manage_card_red_point_image));
        View notice = findText(f.wc, unnamed.ResourceManager.getInstance().getString(319));
        assertNotNull(notice);
        // the notice reads on its bar in the night theme too
        unnamed.ResourceManager.getInstance().switchTheme(unnamed.ResourceManager.THEME_NIGHT);
        HomeFixture.idle(10);
        View bar = (View) notice.getParent();
        // Climbs to the first ancestor with a background, which is then read as a bitmap and
        // sampled at pixel (1, 1).
        while (bar.getBackground() == null) {
            bar = (View) bar.getParent();
        }
        double gap = Math.abs(luma(((android.graphics.drawable.BitmapDrawable) bar.getBackground()).getBitmap().getPixel(1, 1))
                - luma(((TextView) notice).getCurrentTextColor()));
        // The day theme is restored before the assertion, so it is back on whether or not the
        // check fails.
        unnamed.ResourceManager.getInstance().switchTheme(unnamed.ResourceManager.THEME_DAY);
        assertTrue(gap > 0.3);

        clickable(notice).performClick();
        HomeFixture.idle(500);
        assertNull(findText(f.wc, unnamed.ResourceManager.getInstance().getString(319)));
        View root = f.activity.getWindow().getDecorView();
        // The first ListView in the window is taken as the manager's list; a positive height shows
        // it has been laid out.
        android.widget.ListView list = (android.widget.ListView) find(root, android.widget.ListView.class);
        assertTrue(list.getHeight() > 0);
        // Row 1 is built fresh from the adapter; the checks on card 8 at the end show that it is
        // Sport's row.
        View row = list.getAdapter().getView(1, null, list);
        android.widget.CheckBox box = (android.widget.CheckBox) find(row, android.widget.CheckBox.class);
        box.performClick();
        ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).cancel(); // back: the box shows the card's state again
        HomeFixture.idle(10);
        assertTrue(box.isChecked());
        // The second click asks again, and this time the positive button confirms.
        box.performClick();
        unnamed.AlertDialogBuilder ask = (unnamed.AlertDialogBuilder) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(findText(ask.getWindow().getDecorView(), "Show or hide this card?"));
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A back press is sent as a down and up pair to leave the manager, and the 500 ms idle
        // lets it close.
        f.activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        f.activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        HomeFixture.idle(500);
        // Confirming hides Sport the same way the menu's delete does: marked new, gone from the
        // page, and a toast of string 304 is shown.
        assertTrue(CardManager.getInstance().findCard(8).isNew());
        assertNull(findText(f.wc, "Sport"));
        assertEquals(unnamed.ResourceManager.getInstance().getString(304), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Weights the 0 to 255 RGB channels by 0.299, 0.587 and 0.114, then scales to 0 to 1. For
     * example, white 0xFFFFFF gives 255/255 = 1.0 and black gives 0, a gap of 1.0.
     */
    private static double luma(int c) {
        return (0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255)) / 255;
    }

    /**
     * Depth-first like findText, but by class: returns the first view that is an instance of type
     * or of a subclass, or null when none is.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
