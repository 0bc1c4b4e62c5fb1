/*
 * Drives the home page's folders end to end through a HomeFixture built for each test, then
 * asserts on panel visibility, grid contents, saved data reloaded through HashUtil and messages
 * recorded on f.sent. Most tests seed the page with withFolder and act through clicks, the Back
 * key and simulated drags. The most-visited tests instead start from one site and make that folder
 * appear by sending RECORD_VISIT. Every action is followed by HomeFixture.idle or waitTimer before
 * its checks, and dragToTheTop bundles the drag used to pull a tile out of an open folder.
 */
package com.uc.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.uc.browser.homepage.view.FolderPanel;
import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.browser.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FolderNode;
import unnamed.HashUtil;
import unnamed.HomeWidgetData;
import unnamed.MessageCodes;
import unnamed.MessageSender;

/**
 * Folders on the home page: open and close the panel, rename it, drag a tile out of it; and the
 * most-visited folder fed by page visits.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFoldersTest {

    /**
     * Seeds the grid so that tile 0 is Alpha and tile 1 is the folder "Box", with In1 at inner
     * index 0 and In2 at inner index 1. The tests rely on these positions, for example that inner
     * tile 1 opens In2's URL.
     */
    private static HomeFixture withFolder() throws Exception {
        return new HomeFixture(d -> {
            d.addItem(new HomeWidgetData("Alpha", "http://alpha.example/"));
            FolderNode folder = new FolderNode("Box", "");
            folder.addItem(new HomeWidgetData("In1", "http://in1.example/"));
            folder.addItem(new HomeWidgetData("In2", "http://in2.example/"));
            d.addItem(folder);
        });
    }

    @Test
    public void aFolderOpensItsPanelIsRenamedAndCloses() throws Exception {
        HomeFixture f = withFolder();
        WidgetCenter wc = f.wc;
        HomeWidget box = f.tile(1);
        box.performClick();
        // The panel state is read only after the idle wait following the click.
        HomeFixture.idle(400);
        FolderPanel panel = wc.getFolderPanel();
        assertTrue(wc.isFolderShown());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's own widget view lists the folder's contents, so it must show both seeded
        // items.
        assertEquals(2, ((com.uc.browser.homepage.view.WidgetView) panel.findViewById(R.id.homeppage_folder_panel_widget_view)).getWidgetCount());

        // Tapping the title shows the edit field that the rename goes through.
        panel.findViewById(R.id.homepage_folder_panel_title).performClick();
        EditText edit = panel.findViewById(R.id.homepage_folder_panel_edittext);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("Work");
        // IME_ACTION_DONE commits the new title. Calling load before reading means the check sees
        // what was saved, under the folder's grid index 1.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HomeFixture.idle(10);
        HashUtil.getInstance().load();
        assertEquals("Work", HashUtil.getInstance().getItem(1).getTitle());

        // Back closes the panel, which is then INVISIBLE, not GONE, so the same panel object is
        // reused when the folder opens again.
        wc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HomeFixture.idle(400);
        assertFalse(wc.isFolderShown());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // a tile inside the folder opens its site and closes the panel
        box.performClick();
        HomeFixture.idle(400);
        ((com.uc.browser.homepage.view.WidgetView) panel.findViewById(R.id.homeppage_folder_panel_widget_view)).getWidgetAt(1).performClick();
        HomeFixture.idle(400);
        assertEquals("http://in2.example/", f.sent.last(MessageCodes.OPEN_URL).obj);
        assertFalse(wc.isFolderShown());
    }

    /** Drags a tile of the open folder up to the top of the grid, outside the folder panel. */
    private static void dragToTheTop(HomeFixture f, HomeWidget tile) throws Exception {
        // Only the x of tile 0's centre is kept. Setting y to 2 puts the finger at the very top of
        // the grid, above the open panel.
        int[] outside = HomeFixture.center(f.tile(0));
        outside[1] = 2;
        // The press-and-drag ends one pixel lower, so the move that follows is a real movement to
        // the outside spot.
        f.pressAndDrag(tile, outside[0], outside[1] + 1);
        f.touch(MotionEvent.ACTION_MOVE, outside[0], outside[1]);
        // The 700 ms wait lets the leave timer started outside the panel run before the finger is
        // lifted.
        HomeFixture.waitTimer(700);
        f.touch(MotionEvent.ACTION_UP, outside[0], outside[1]);
        HomeFixture.idle(400);
    }

    @Test
    public void aTileDraggedOutOfAFolderAndStraightBackOntoAnotherStaysInTheFolder() throws Exception {
        HomeFixture f = withFolder();
        f.tile(1).performClick();
        HomeFixture.idle(400);
        com.uc.browser.homepage.view.WidgetView inner = f.wc.getFolderPanel().findViewById(R.id.homeppage_folder_panel_widget_view);
        HomeWidget in1 = inner.getWidgetAt(0);
        HomeWidget in2 = inner.getWidgetAt(1);
        // From top only the x is used. The drag goes to y 2, outside the panel, as in
        // dragToTheTop.
        int[] top = HomeFixture.center(f.tile(0));
        int[] b = HomeFixture.center(in2);
        // out past the panel (the leave timer starts), then at once onto In2's edge (a swap, no cover)
        f.pressAndDrag(in1, top[0], 2);
        // An offset of 45 % of the width from In2's centre leaves a 55 % cover, for example 45 px
        // on a 100 px tile. That picks a swap, not a folder.
        f.touch(MotionEvent.ACTION_MOVE, b[0] + in2.getWidth() * 45 / 100, b[1]);
        // This wait is longer than the 700 ms in dragToTheTop, so the leave timer would have fired
        // by now had entering In2 not cancelled it.
        HomeFixture.waitTimer(1000);
        // only the swap runs: entering In2 cancels the leave timer
        assertTrue(f.wc.isFolderShown());
        // In1 never reached the grid, and the two inner tiles traded places.
        assertFalse(f.wc.getWidgetView().containsWidget(in1));
        assertEquals(in2, inner.getWidgetAt(0));
        assertEquals(in1, inner.getWidgetAt(1));
    }

    @Test
    public void aTileDraggedOutOfAFolderLandsOnTheGridAndTheLastOneUndoesTheFolder() throws Exception {
        HomeFixture f = withFolder();
        WidgetCenter wc = f.wc;
        f.tile(1).performClick();
        HomeFixture.idle(400);
        com.uc.browser.homepage.view.WidgetView inner = wc.getFolderPanel().findViewById(R.id.homeppage_folder_panel_widget_view);
        HomeWidget in1 = inner.getWidgetAt(0);
        // With one tile dragged out, the folder holds only In2.
        dragToTheTop(f, in1);
        assertTrue(wc.getWidgetView().containsWidget(in1));
        // the folder held two: the one left takes the folder's place as a plain tile
        assertFalse(wc.getWidgetView().getWidgetAt(1).isFolder());
        // Done saves the page. The reload then finds In1's URL among the saved items.
        wc.findViewById(R.id.homepage_bottom_done).performClick();
        HomeFixture.idle(10);
        HashUtil.getInstance().load();
        assertTrue(HashUtil.getInstance().findItem("http://in1.example/", 2) != null);
    }

    /**
     * Uses Robolectric's native graphics mode for the drawable check on the close button's
     * background.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFolderLeftByBackInEditModeOpensLaterWithoutCloseMarks() throws Exception {
        HomeFixture f = withFolder();
        WidgetCenter wc = f.wc;
        // A long click followed by a bare ACTION_UP enters edit mode without dragging anything.
        f.tile(0).performLongClick();
        f.touch(MotionEvent.ACTION_UP, 0, 0);
        f.tile(1).performClick();
        HomeFixture.idle(400);
        com.uc.browser.homepage.view.WidgetView inner = wc.getFolderPanel().findViewById(R.id.homeppage_folder_panel_widget_view);
        // While edit mode is on, tiles inside the folder show their close buttons.
        assertEquals(View.VISIBLE, inner.getWidgetAt(0).findViewById(R.id.home_widget_close_button).getVisibility());
        assertTrue(unnamed.BrowserTestHost.hasWord(inner.getWidgetAt(0).findViewById(R.id.home_widget_close_button).getBackground()));
        // Back closes the panel and Done leaves edit mode. After reopening, the inner tile must
        // have dropped its close mark.
        wc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HomeFixture.idle(400);
        wc.findViewById(R.id.homepage_bottom_done).performClick();
        f.tile(1).performClick();
        HomeFixture.idle(400);
        assertFalse(wc.isEditState());
        assertEquals(View.INVISIBLE, inner.getWidgetAt(0).findViewById(R.id.home_widget_close_button).getVisibility());
    }

    @Test
    public void aTileDraggedOutOfTheMostVisitedFolderStaysThereAndACopyLandsOnTheGrid() throws Exception {
        HomeFixture f = new HomeFixture(d -> d.addItem(new HomeWidgetData("Alpha", "http://alpha.example/")));
        // The visit carries a URL, a title and a third field, which makes the most-visited folder
        // appear on the grid.
        MessageSender.sendWithObject(MessageCodes.RECORD_VISIT, new String[] {"http://news.example/today", "News", "3"});
        HomeFixture.idle(10);
        HomeWidget folderTile = null;
        // Scans every tile and keeps the last folder found. Only the most-visited folder is
        // expected here.
        for (int i = 0; i < f.tileCount(); i++) {
            if (f.tile(i).isFolder()) {
                folderTile = f.tile(i);
            }
        }
        folderTile.performClick();
        HomeFixture.idle(400);
        WidgetCenter wc = f.wc;
        com.uc.browser.homepage.view.WidgetView inner = wc.getFolderPanel().findViewById(R.id.homeppage_folder_panel_widget_view);
        HomeWidget news = inner.getWidgetAt(0);
        dragToTheTop(f, news);
        // the read-only folder keeps its tile; the grid gets a tile of its own for the copy
        assertTrue(inner.containsWidget(news));
        assertFalse(wc.getWidgetView().containsWidget(news));
        assertEquals(1, HashUtil.getInstance().getMostVisitedFolder().getItemCount());
        assertNotNull(HashUtil.getInstance().findItem("http://news.example/today", 2));
    }

    @Test
    public void visitedPagesFillTheMostVisitedFolder() throws Exception {
        // a visit recorded before INIT_HOMEPAGE has built the page is taken without a crash
        HomeFixture.resetSingletons();
        android.app.Activity early = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        unnamed.BaseHandler.init(early, null);
        new HomepageController();
        MessageSender.sendWithObject(MessageCodes.RECORD_VISIT, new String[] {"http://early.example/", "Early", "1"});
        HomeFixture.idle(10);

        HomeFixture f = new HomeFixture(d -> d.addItem(new HomeWidgetData("Alpha", "http://alpha.example/")));
        // After the full fixture is built, the folder exists but is empty, so the early visit was
        // not counted.
        FolderNode mv = HashUtil.getInstance().getMostVisitedFolder();
        assertNotNull(mv);
        assertEquals(0, mv.getItemCount());
        MessageSender.sendWithObject(MessageCodes.RECORD_VISIT, new String[] {"http://news.example/today", "News", "3"});
        HomeFixture.idle(10);
        assertEquals(1, HashUtil.getInstance().getMostVisitedFolder().getItemCount());
        HomeWidget folderTile = null;
        for (int i = 0; i < f.tileCount(); i++) {
            if (f.tile(i).isFolder()) {
                folderTile = f.tile(i);
            }
        }
        assertNotNull(folderTile);
        // The folder tile is the most-visited folder and shows the title "Most visited".
        assertTrue(HashUtil.isMostVisitedFolder(folderTile.getItem()));
        assertEquals("Most visited", ((android.widget.TextView) folderTile.findViewById(R.id.home_widget_title_text)).getText().toString());

        // history cleared (as the settings and history pages send it) while the folder is open
        folderTile.performClick();
        HomeFixture.idle(400);
        assertTrue(f.wc.isFolderShown());
        // CLEAR_HISTORY sent while the panel is open removes the folder tile from the grid.
        MessageSender.send(MessageCodes.CLEAR_HISTORY);
        HomeFixture.idle(400);
        assertFalse(f.wc.getWidgetView().containsWidget(folderTile));
    }
}
