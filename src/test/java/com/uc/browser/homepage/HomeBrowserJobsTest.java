/*
 * Drives the browser's home page under Robolectric through a HomeFixture holding one saved tile,
 * Alpha, and checks two jobs the browser does for it: the add panel turning a typed or picked
 * address into a saved tile, and the edit bar pinning a tile to the launcher and opening it in a
 * background window. Each step follows the same path: click a tile or key, idle the main looper so
 * the panel, dialog or message is handled, act on views found by resource id, idle again, then
 * check tiles, toasts, recorded messages or broadcasts. The add tile always sits last, so each new
 * tile takes its index and pushes it one along.
 */
package com.uc.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.uc.browser.homepage.view.AddWidgetLayout;
import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.BookmarkItem;
import unnamed.HashUtil;
import unnamed.HomeWidgetData;
import unnamed.MessageCodes;
import unnamed.ResourceManager;

/**
 * The home-page jobs that go through the browser itself: adding a tile from the add panel, and the
 * edit bar's pin-to-launcher and open-in-background.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowserJobsTest {

    /**
     * Builds the fixture inside the running browser with Alpha as its only data item, so tile 0 is
     * Alpha and the add tile comes after it.
     */
    private static HomeFixture browser() throws Exception {
        return HomeFixture.inBrowser(d -> d.addItem(new HomeWidgetData("Alpha", "http://alpha.example/")));
    }

    /**
     * Types into the panel's address field and presses OK, then idles 600 ms so the tile is added
     * and the panel closed before the caller counts tiles.
     */
    private static void typeAndConfirm(HomeFixture f, String text) {
        View root = f.activity.getWindow().getDecorView();
        EditText url = root.findViewById(R.id.mynavi_url);
        url.setText(text);
        root.findViewById(R.id.mynavi_ok_button).performClick();
        HomeFixture.idle(600);
    }

    @Test
    public void aTypedAddressFromTheAddPanelBecomesASavedTileOnce() throws Exception {
        HomeFixture f = browser();
        int before = f.tileCount();
        // before counts the add tile, so before - 1 is its index and a new tile will land at index
        // before.
        HomeWidget add = f.tile(before - 1);
        assertEquals("ext:addwidget", add.getItem().getUrl());
        // the add tile says what it does
        assertEquals(ResourceManager.getInstance().getString(1), ((android.widget.TextView) add.findViewById(R.id.home_widget_title_text)).getText().toString());
        add.performClick();
        HomeFixture.idle(600);
        // the panel's tabs are narrow enough for the selected tab's strip (inset on both sides) to show
        com.uc.browser.TabContainer tabs = f.activity.getWindow().getDecorView().findViewById(R.id.container);
        assertTrue(2 * f.activity.getResources().getDimension(R.dimen.bookmark_tab_slide_bar_width) < tabs.getWidth() / tabs.getTabs().length);
        // the OK button's word reads on it
        android.widget.Button ok = f.activity.getWindow().getDecorView().findViewById(R.id.mynavi_ok_button);
        int okBg = ((android.graphics.drawable.BitmapDrawable) ok.getBackground()).getBitmap().getPixel(1, 1);
        assertTrue(Math.abs(android.graphics.Color.luminance(okBg) - android.graphics.Color.luminance(ok.getCurrentTextColor())) > 0.3);
        assertNotNull(f.sent.last(MessageCodes.ADD_WIDGET_SHOWN));
        // A bare host is saved with the http scheme added, as the lookup below shows, and the add
        // tile moves to index before.
        typeAndConfirm(f, "example.org");
        assertEquals(before + 1, f.tileCount());
        assertEquals("ext:addwidget", f.tile(before).getItem().getUrl());
        // Reloads the stored data so the lookup checks what was written, not only what is in
        // memory.
        HashUtil.getInstance().load();
        assertNotNull(HashUtil.getInstance().findItem("http://example.org", 2));

        f.tile(before).performClick();
        HomeFixture.idle(600);
        // The same address again is refused: the count stays at before + 1 and toast 318 is shown.
        typeAndConfirm(f, "example.org");
        assertEquals(before + 1, f.tileCount());
        assertEquals(ResourceManager.getInstance().getString(318), ShadowToast.getTextOfLatestToast());

        // a hardware Enter in the field adds once (no "already there" after it); a path differing
        // only in case is another page
        f.tile(before).performClick();
        HomeFixture.idle(600);
        EditText field = f.activity.getWindow().getDecorView().findViewById(R.id.mynavi_url);
        field.setText("example.org/wiki");
        field.requestFocus();
        f.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        f.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        HomeFixture.idle(600);
        // Exactly one more tile, and the latest toast is 308 rather than 318, so the Enter key
        // added the address once and did not add it a second time.
        assertEquals(before + 2, f.tileCount());
        assertEquals(ResourceManager.getInstance().getString(308), ShadowToast.getTextOfLatestToast());
        f.tile(before + 1).performClick();
        HomeFixture.idle(600);
        typeAndConfirm(f, "example.org/Wiki");
        // example.org/Wiki is not matched against example.org/wiki, so a third tile appears.
        assertEquals(before + 3, f.tileCount());
        // an address without a host (file:) names its tile itself
        f.tile(before + 2).performClick();
        HomeFixture.idle(600);
        typeAndConfirm(f, "file:///sdcard/a b.html");
        assertEquals("file:///sdcard/a b.html", ((android.widget.TextView) f.tile(before + 2).findViewById(R.id.home_widget_title_text)).getText().toString());
        // Three tiles were added, so before now indexes the add tile again.
        before += 3;

        // a top site picked in the panel's list (the list hands the row to the panel) keeps its title
        f.tile(before).performClick();
        HomeFixture.idle(600);
        AddWidgetLayout panel = (AddWidgetLayout) HomeCardsTest.find(f.activity.getWindow().getDecorView(), AddWidgetLayout.class);
        BookmarkItem top = new BookmarkItem();
        top.setTitle("Wikipedia");
        top.setUrl("http://wikipedia.org/");
        // Hands the row to the panel the way its list would; the OK press then saves it with the
        // row's title instead of one made from the address.
        panel.onBookmarkClick(top);
        f.activity.getWindow().getDecorView().findViewById(R.id.mynavi_ok_button).performClick();
        HomeFixture.idle(600);
        // Add tile at before plus the new one gives before + 2 tiles.
        assertEquals(before + 2, f.tileCount());
        assertEquals("Wikipedia", f.tile(before).getItem().getTitle());

        // back closes the panel, no quit prompt
        f.tile(before + 1).performClick();
        HomeFixture.idle(600);
        // The latest dialog is kept so that after back the test can show no new dialog, such as a
        // quit prompt, opened.
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        f.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        f.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HomeFixture.idle(600);
        assertEquals(null, HomeCardsTest.find(f.activity.getWindow().getDecorView(), AddWidgetLayout.class));
        assertEquals(last, ShadowDialog.getLatestDialog());

        // opened in the night theme, the address and its hint read on the dark field
        ResourceManager.getInstance().switchTheme(ResourceManager.THEME_NIGHT);
        f.tile(before + 1).performClick();
        HomeFixture.idle(600);
        EditText night = f.activity.getWindow().getDecorView().findViewById(R.id.mynavi_url);
        // The field's fill is read while the night theme is on, and the day theme is set back
        // before the asserts, so a failing assert cannot leave the night theme set; the hint only
        // needs a lower contrast of 0.05.
        int fieldBg = ((android.graphics.drawable.BitmapDrawable) ((View) night.getParent()).getBackground()).getBitmap().getPixel(1, 1);
        ResourceManager.getInstance().switchTheme(ResourceManager.THEME_DAY);
        assertTrue(Math.abs(android.graphics.Color.luminance(fieldBg) - android.graphics.Color.luminance(night.getCurrentTextColor())) > 0.3);
        assertTrue(Math.abs(android.graphics.Color.luminance(fieldBg) - android.graphics.Color.luminance(night.getCurrentHintTextColor())) > 0.05);
    }

    @Test
    public void theEditBarPinsATileToTheLauncherAndOpensItInTheBackground() throws Exception {
        HomeFixture f = browser();
        HomeWidget alpha = f.tile(0);
        // A long click puts the home page into edit state; the touch-up at (0, 0) ends the press
        // as a lifted finger would.
        alpha.performLongClick();
        f.touch(MotionEvent.ACTION_UP, 0, 0);
        // back and menu go to the start page first: back leaves edit mode, no quit prompt
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        f.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        f.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HomeFixture.idle(10);
        assertFalse(f.wc.isEditState());
        assertEquals(before, ShadowDialog.getLatestDialog());
        alpha.performLongClick();
        f.touch(MotionEvent.ACTION_UP, 0, 0);
        HomeFixture.idle(10);
        // A menu key-up alone also leaves edit state.
        f.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        HomeFixture.idle(10);
        assertFalse(f.wc.isEditState());
        alpha.performLongClick();
        f.touch(MotionEvent.ACTION_UP, 0, 0);
        HomeFixture.idle(10);
        // Edit state is entered a third time because the key checks above each left it.
        f.wc.findViewById(R.id.homepage_pin_to_home).performClick();
        // the browser asks the shortcut's name first
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        HomeFixture.idle(10);
        // The launcher request is a broadcast, so the last recorded one must be the
        // install-shortcut intent carrying the tile's title.
        List<Intent> sent = shadowOf(f.activity.getApplication()).getBroadcastIntents();
        Intent pin = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", pin.getAction());
        assertEquals("Alpha", pin.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // offered with the one window the browser starts with
        assertTrue(f.wc.findViewById(R.id.homepage_open_background).isEnabled());
        com.uc.browser.BrowserController bc = com.uc.browser.BrowserController.getInstance();
        // Remembered to show that opening in the background adds a window without switching away
        // from the start page.
        Object start = bc.getCurrentWindow();
        f.wc.findViewById(R.id.homepage_open_background).performClick();
        HomeFixture.idle(10);
        // a second window, behind the start page
        assertEquals(2, bc.getWindowCount());
        assertEquals(start, bc.getCurrentWindow());
        // The new window's request carries the tile's address, and toast 402 tells the user it
        // opened.
        assertEquals("http://alpha.example/", f.sent.last(MessageCodes.OPEN_URL_NEW_WINDOW).obj);
        assertTrue(ShadowToast.showedToast(ResourceManager.getInstance().getString(402)));
    }
}
