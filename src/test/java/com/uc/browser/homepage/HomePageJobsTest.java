package com.uc.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.browser.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FolderNode;
import unnamed.HashUtil;
import unnamed.HomeWidgetData;
import unnamed.MessageCodes;
import unnamed.ResourceManager;

/**
 * The jobs of the home page's tile grid, each through the page as the start-up builds it: the
 * tiles and their taps, edit mode with drag, folders, and the most-visited folder.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {

    private static HomeWidgetData site(String title, String url) {
        return new HomeWidgetData(title, url);
    }

    private static HomeFixture withSites(final String... titles) throws Exception {
        return new HomeFixture(d -> {
            for (String t : titles) {
                d.addItem(site(t, "http://" + t.toLowerCase() + ".example/"));
            }
        });
    }

    /**
     * Reads the text shown in a tile's title view, not the title held in its data.
     */
    private static String title(HomeWidget w) {
        return ((TextView) w.findViewById(R.id.home_widget_title_text)).getText().toString();
    }

    @Test
    public void savedTilesShowWithIconsAndATapOpensTheSite() throws Exception {
        HomeFixture f = withSites("Alpha", "Beta");
        // Two sites make three tiles, because the last tile is the add tile with URL
        // ext:addwidget.
        assertEquals(3, f.tileCount());
        assertEquals("Alpha", title(f.tile(0)));
        assertEquals("ext:addwidget", f.tile(2).getItem().getUrl());
        assertNotNull(((ImageView) f.tile(0).findViewById(R.id.home_widget_content_image)).getDrawable());
        WidgetCenter wc = f.wc;
        assertTrue(wc.getUpTrigger().isShown() && wc.getDownTrigger().isShown());
        // A positive width shows that layout ran, which the drag tests need for their touch
        // points.
        assertTrue(f.tile(0).getWidth() > 0);

        f.tile(1).performClick();
        HomeFixture.idle(10);
        Message open = f.sent.last(MessageCodes.OPEN_URL);
        assertEquals("http://beta.example/", open.obj);
    }

    @Test
    public void dragInEditModeSwapsTilesAndDoneSavesTheOrder() throws Exception {
        HomeFixture f = withSites("Alpha", "Beta", "Gamma");
        HomeWidget alpha = f.tile(0);
        HomeWidget beta = f.tile(1);
        int[] b = HomeFixture.center(beta);
        // finger near Beta's edge: Alpha's copy covers Beta by 55 %, too little for a folder
        int x = b[0] + beta.getWidth() * 45 / 100;
        f.pressAndDrag(alpha, x, b[1]);
        HomeFixture.idle(10);
        assertTrue(f.wc.isEditState());
        assertNotNull(f.sent.last(MessageCodes.EDIT_MODE_ENTERED));
        // Starting the drag turns on edit mode, and the original tile is GONE while its copy
        // moves.
        assertEquals(View.GONE, alpha.getVisibility());
        // The 450 ms wait lets the swap happen before the finger is lifted.
        HomeFixture.waitTimer(450);
        f.touch(MotionEvent.ACTION_UP, x, b[1]);
        HomeFixture.idle(10);
        // The two tiles have traded grid positions and Alpha is visible again.
        assertEquals(beta, f.tile(0));
        assertEquals(alpha, f.tile(1));
        assertEquals(View.VISIBLE, alpha.getVisibility());

        f.wc.findViewById(R.id.homepage_bottom_done).performClick();
        HomeFixture.idle(10);
        assertFalse(f.wc.isEditState());
        // Reloading through HashUtil shows that Done saved the new order.
        HashUtil.getInstance().load();
        assertEquals("Beta", HashUtil.getInstance().getItem(0).getTitle());
    }

    @Test
    public void droppingATileOnAnotherMakesAFolderAndAFullFolderRefuses() throws Exception {
        HomeFixture f = withSites("Alpha", "Beta", "Gamma");
        HomeWidget alpha = f.tile(0);
        int[] b = HomeFixture.center(f.tile(1));
        // Dropping on Beta's exact centre is a full cover, so a folder is made instead of a swap.
        f.pressAndDrag(alpha, b[0], b[1]);
        f.touch(MotionEvent.ACTION_UP, b[0], b[1]);
        HomeFixture.idle(10);
        HomeWidget folderTile = f.tile(0);
        assertTrue(folderTile.isFolder());
        FolderNode folder = (FolderNode) folderTile.getItem();
        assertEquals(2, folder.getItemCount());
        // A new folder takes its default title from ResourceManager.
        assertEquals(ResourceManager.getInstance().getString(309), folder.getTitle());
        // The three tiles are the folder, Gamma and the add tile.
        assertEquals(3, f.tileCount());

        // a folder holding 12 takes no more
        for (int i = 0; i < 10; i++) {
            folder.addItem(site("S" + i, "http://s" + i + ".example/"));
        }
        // Gamma has moved to index 1 since Alpha and Beta merged into the folder at index 0.
        HomeWidget gamma = f.tile(1);
        int[] c = HomeFixture.center(folderTile);
        f.pressAndDrag(gamma, c[0], c[1]);
        f.touch(MotionEvent.ACTION_UP, c[0], c[1]);
        HomeFixture.idle(10);
        // The drop is refused: the folder keeps 12 items and Gamma stays on the grid.
        assertEquals(12, folder.getItemCount());
        assertTrue(f.wc.getWidgetView().containsWidget(gamma));
    }

    @Test
    public void closeButtonDeletesATileAndAFolderOnlyAfterConfirming() throws Exception {
        HomeFixture f = new HomeFixture(d -> {
            d.addItem(site("Alpha", "http://alpha.example/"));
            FolderNode folder = new FolderNode("Box", "");
            folder.addItem(site("In1", "http://in1.example/"));
            folder.addItem(site("In2", "http://in2.example/"));
            d.addItem(folder);
        });
        HomeWidget alpha = f.tile(0);
        alpha.performLongClick();
        f.touch(MotionEvent.ACTION_UP, 0, 0);
        HomeFixture.idle(10);
        assertTrue(f.wc.isEditState());
        // A plain tile goes at once with no dialog, and its saved item goes with it.
        alpha.findViewById(R.id.home_widget_close_button).performClick();
        HomeFixture.idle(10);
        assertFalse(f.wc.getWidgetView().containsWidget(alpha));
        assertNull(HashUtil.getInstance().findItem("http://alpha.example/", 2));

        HomeWidget box = f.tile(0);
        box.findViewById(R.id.home_widget_close_button).performClick();
        // For the folder a dialog opens instead, and the folder stays on the grid until the
        // positive button is pressed.
        unnamed.AlertDialogBuilder ask = (unnamed.AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(f.wc.getWidgetView().containsWidget(box));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeFixture.idle(10);
        assertFalse(f.wc.getWidgetView().containsWidget(box));
        assertNull(HashUtil.getInstance().findItem("http://in1.example/", 1));
        // the focus does not pass to the add tile: nothing left to pin
        assertFalse(f.wc.findViewById(R.id.homepage_pin_to_home).isEnabled());
    }

    @Test
    public void leavingEditModeByBackAfterADeleteOnAFullPageBringsTheAddTileBack() throws Exception {
        // 36 sites fill the page, so no add tile is shown at the end.
        String[] names = new String[36];
        for (int i = 0; i < names.length; i++) {
            names[i] = "S" + i;
        }
        HomeFixture f = withSites(names);
        assertFalse("ext:addwidget".equals(f.tile(f.tileCount() - 1).getItem().getUrl()));
        HomeWidget first = f.tile(0);
        first.performLongClick();
        f.touch(MotionEvent.ACTION_UP, 0, 0);
        HomeFixture.idle(10);
        first.findViewById(R.id.home_widget_close_button).performClick();
        // After the first delete the next tile moves to index 0, so two tiles are removed.
        f.tile(0).findViewById(R.id.home_widget_close_button).performClick();
        f.wc.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        HomeFixture.idle(10);
        assertFalse(f.wc.isEditState());
        // Leaving edit mode by Back puts the add tile back as the last tile.
        assertEquals("ext:addwidget", f.tile(f.tileCount() - 1).getItem().getUrl());
    }

    @Test
    public void draggingOntoTheBottomStripScrollsTheGrid() throws Exception {
        // 24 sites are enough for the grid to be able to scroll.
        String[] names = new String[24];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Site" + i;
        }
        HomeFixture f = withSites(names);
        WidgetCenter wc = f.wc;
        assertEquals(0, wc.getWidgetView().getScrollY());
        int[] strip = HomeFixture.center(wc.getDownTrigger());
        f.pressAndDrag(f.tile(0), strip[0], strip[1]);
        // The wait lets the drag over the down trigger start a scroll.
        HomeFixture.waitTimer(500);
        f.touch(MotionEvent.ACTION_UP, strip[0], strip[1]);
        HomeFixture.idle(400);
        // computeScroll applies the scroller's position before scrollY is read.
        wc.getWidgetView().computeScroll();
        assertTrue(wc.getWidgetView().getScrollY() > 0);
    }
}
