/*
 * Checks the data behind the home page under Robolectric: HashUtil's tile list through edit, save
 * and reload, FolderNode lookups and flags, CardManager turning a card-server JSON response into
 * rows and merging a card catalogue, and BannerSetting's closed-banner list. setUp gives each test
 * a fresh activity as context and clears HashUtil's single instance, so getInstance builds a new
 * one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.uc.platform.PlatformContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The rules the home page's data rests on: the tile list as saved and read back, folders, and
 * card data as the card server sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDataRulesTest {
    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformContext.init(activity);
        // Clearing the private static instance by reflection makes the next getInstance create a
        // new object.
        java.lang.reflect.Field f = HashUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void tilesAndFoldersAreSavedAndReadBackInOrder() {
        HashUtil data = HashUtil.getInstance();
        data.load();
        HomeWidgetData a = new HomeWidgetData("A", "http://a.example/");
        HomeWidgetData b = new HomeWidgetData("", "http://www.b.example");
        b.addFlag(8);
        FolderNode folder = new FolderNode("Box", "");
        folder.addItem(new HomeWidgetData("In", "http://in.example/page"));
        data.addItem(a);
        data.addItem(b);
        data.addItem(folder);
        // Swapping gives b, a, folder; moving the folder after b then gives b, folder, a, the
        // order checked after reload.
        data.swapItems(a, b);
        data.moveAfter(folder, b);
        data.updateTitle("https://b.example/", "Bee");
        data.save();

        // load reads back what save wrote, so the checks below see the persisted order.
        HashUtil.getInstance().load();
        ArrayList items = HashUtil.getInstance().getItems();
        assertEquals(3, items.size());
        assertEquals("Bee", ((HomeWidgetData) items.get(0)).getTitle());
        assertFalse(((HomeWidgetData) items.get(0)).isNew());
        assertTrue(items.get(1) instanceof FolderNode);
        assertEquals("In", ((FolderNode) items.get(1)).getItems().size() == 1 ? ((HomeWidgetData) ((FolderNode) items.get(1)).getItems().get(0)).getTitle() : null);
        assertEquals("A", ((HomeWidgetData) items.get(2)).getTitle());
        // mode 2 looks at the grid only, mode 1 also inside folders
        assertNull(HashUtil.getInstance().findItem("in.example/page", 2));
        // A scheme and a trailing slash do not stop the match inside the folder.
        assertNotNull(HashUtil.getInstance().findItem("http://in.example/page/", 1));
    }

    @Test
    public void folderItemsAreFoundByHostMovedAndRemovedByRecord() {
        FolderNode folder = new FolderNode("Box", "");
        HomeWidgetData x = new HomeWidgetData("X", "http://x.example/a");
        HomeWidgetData y = new HomeWidgetData("Y", "http://y.example/b");
        folder.addItem(x);
        folder.addItem(y);
        // After the swap y is first, so removing child 0 drops y.
        folder.swapItems(x, y);
        assertEquals("Y", folder.getChild(0).getTitle());
        assertEquals(x, folder.findByHost("x.example"));
        folder.removeItem(folder.getChild(0));
        assertEquals(1, folder.getItemCount());
        assertTrue(folder.isCustom());
        // Flag 0x2000 makes isMostVisitedFolder true and the folder read-only and no longer
        // custom.
        folder.addFlag(0x2000);
        assertTrue(HashUtil.isMostVisitedFolder(folder) && folder.isReadOnly() && !folder.isCustom());
        // icon keys: one per domain, whatever the page
        assertEquals(HashUtil.getIconKey("http://www.x.example/a?b"), HashUtil.getIconKey("https://x.example"));
    }

    @Test
    public void cardDataParsesIntoRowsAndBadDataKeepsTheOldRows() {
        Card card = new Card();
        card.setId(7);
        String json = "{\"data\":{\"rows\":[{\"type\":1,\"items\":[{\"url\":\"http://n.example/1\",\"title\":\"One\",\"img\":\"\"}]},"
                + "{\"type\":4,\"items\":[{\"url\":\"u\",\"title\":\"t\"}]},{\"type\":10}]}}";
        // Returns true, storing the etag and all three rows, even the one that turns out invalid.
        assertTrue(CardManager.applyResponse(card, "e1", json));
        assertEquals("e1", card.getEtag());
        assertEquals(3, card.getRowCount());
        assertTrue(card.hasPlayableRow());
        ArrayList rows = card.getRows();
        assertTrue(((CardRow) rows.get(0)).isValid());
        assertFalse(((CardRow) rows.get(1)).isValid());
        assertEquals("One", ((CardItem) ((CardRow) rows.get(0)).getItems().get(0)).getTitle());

        // Broken JSON returns false and leaves the etag and rows as they were.
        assertFalse(CardManager.applyResponse(card, "e2", "{not json"));
        assertEquals("e1", card.getEtag());
        assertEquals(3, card.getRowCount());
    }

    @Test
    public void aCompetitionEntryWithAShortIconIsSkippedAndTheCardStillUpdates() {
        Card card = new Card();
        card.setId(7);
        String json = "{\"data\":{\"rows\":[{\"type\":8,\"items\":[{\"teamA\":\"Reds\",\"iconA\":\"\"},"
                + "{\"teamA\":\"Greens\",\"iconA\":\"ext:img:g.png\",\"iconB\":\"g.png\"},"
                + "{\"teamA\":\"Blues\",\"iconA\":\"ext:img:b.png\"}]}]}}";
        // Only Blues survives: Reds has an empty first icon and Greens a second icon of bare
        // g.png; the call still reports success.
        assertTrue(CardManager.applyResponse(card, "e1", json));
        ArrayList items = ((CardRow) card.getRows().get(0)).getItems();
        assertEquals(1, items.size());
        assertEquals("Blues", ((CompetitionItem) items.get(0)).getTeam1());
        // ext:img:b.png loses its prefix and gains the card id 7 and a slash, giving 7/b.png.
        assertEquals("7/b.png", ((CompetitionItem) items.get(0)).getIcon1());
    }

    @Test
    public void catalogueMergeLocksUnknownCardsAndMovesCards() throws Exception {
        // Building through the private constructor gives this test a manager of its own.
        java.lang.reflect.Constructor<CardManager> c = CardManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        CardManager m = c.newInstance();
        m.load();
        m.addCard(1, "http://c/1", "One", "", 0, 0, 0, "");
        m.addCard(2, "http://c/2", "Two", "", 0, 0, 0, "");
        // The first merge returns true and keeps both cards unlocked.
        assertTrue(m.resetCards());
        assertEquals(2, m.getCards().size());
        assertFalse(((Card) m.getCards().get(0)).isLocked());

        m.addCard(1, "http://c/1", "One", "", 0, 0, 0, "");
        m.addCard(3, "http://c/3", "Three", "", 0, 0, 0, "");
        // The second merge, with card 2 gone and card 3 new, returns false, drops card 2 and locks
        // card 3.
        assertFalse(m.resetCards());
        assertNull(m.findCard(2));
        assertTrue(m.findCard(3).isLocked());

        m.moveToTop(m.findCard(3));
        assertEquals(3, ((Card) m.getCards().get(0)).getId());
        // Moving 3 to the end of the two-card list puts it at index 1.
        m.moveCardToEnd(m.findCard(3));
        assertEquals(3, ((Card) m.getCards().get(1)).getId());
        assertEquals(2, m.getCards().size());
    }

    @Test
    public void closedBannersKeepTheLastThree() {
        BannerSetting closed = new BannerSetting();
        // a, b, c, d, c: adding d pushes out a, and the second c changes nothing, leaving b, c, d.
        for (String md5 : new String[] {"a", "b", "c", "d", "c"}) {
            closed.addIgnoredMd5(md5);
        }
        assertEquals(java.util.Arrays.asList("b", "c", "d"), closed.getIgnoredMd5s());
    }
}
