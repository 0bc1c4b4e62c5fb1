/*
 * Tests the browser's main menu, which the menu key opens over a loaded page. Before each test a
 * browser is launched and a page opened. openMenu sends the key and returns the controller's
 * MenuDialog, and pick clicks a list row by item id. Each test then checks one effect on the
 * controller, its web view settings, its theme or the activity's content frame. Tests that turn on
 * full screen set the stored setting back off at the end, because later launches read it.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Main and tools menu, opened with the menu key, each item through its message to its effect. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Set anew in start before every test, so no test sees another test's activity.
     */
    private ActivityBrowser activity;
    private BrowserController controller;

    @Before
    public void start() {
        this.activity = BrowserStart.launch(null);
        this.controller = BrowserController.getInstance();
        BrowserStart.openPage("http://127.0.0.1:9/menu.html");
    }

    /**
     * Only the key-up event is sent; the menu must be showing right after it, or the helper fails.
     */
    private MenuDialog openMenu() {
        this.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        MenuDialog menu = this.controller.getMenuDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    /**
     * pick assumes a row's position in the list equals its item's index in menuItems, so an id
     * found at index 2 is clicked as performItemClick(null, 2, 2). An id not in the current items
     * throws an AssertionError rather than clicking nothing.
     */
    private static void pick(MenuDialog menu, int id) {
        for (int i = 0; i < menu.menuItems.length; i++) {
            if (menu.menuItems[i].getId() == id) {
                ListView list = menu.findViewById(com.uc.browser.tr.R.id.menulist);
                list.performItemClick(null, i, i);
                // The wait after the click lets the item's effect, and any change to the menu's
                // items, land before the caller checks.
                BrowserStart.idle(4);
                return;
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void copyLinkPutsThePageAddressOnTheClipboard() {
        pick(openMenu(), 350);
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:9/menu.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the page moved up for the menu's bar comes back once the menu is gone
        assertEquals(0f, this.controller.browserView.getTranslationY(), 0f);
    }

    @Test
    public void homeItemOpensTheStartPageWhoseAddressTheMenuBarDoesNotShow() {
        // On a normal page the menu's address bar shows the page URL.
        assertEquals("http://127.0.0.1:9/menu.html", openMenu().urlInput.getText().toString());
        pick(this.controller.getMenuDialog(), 346);
        // After item 346 the current URL is ext:startpage, and reopening the menu shows an empty
        // address bar for it.
        assertEquals("ext:startpage", this.controller.getCurrentUrl());
        assertEquals("", openMenu().urlInput.getText().toString());
    }

    @Test
    public void refreshAndFindInPageAreOfferedOnALoadedPage() {
        MenuDialog menu = openMenu();
        assertTrue(menu.findViewById(com.uc.browser.tr.R.id.menu_icon_refresh).isEnabled());
        // Picking 362 replaces the menu's items in place, after which index 1 holds item 513 and
        // is enabled.
        pick(menu, 362);
        assertEquals(513, menu.menuItems[1].getId());
        assertTrue(menu.menuItems[1].isEnabled());
    }

    @Test
    public void toolsFullScreenItemHidesTheTitleBar() {
        MenuDialog menu = openMenu();
        pick(menu, 362);
        pick(menu, 348);
        // Picking 362 and then 348 sets the static fullscreen flag and hides the title bar.
        assertTrue(ActivityBrowser.fullscreen);
        assertEquals(android.view.View.GONE, this.controller.getTitleBar().getVisibility());
        // the next start keeps the stored full screen
        BrowserStart.launch(null);
        assertEquals(android.view.View.GONE, BrowserController.getInstance().getTitleBar().getVisibility());
        // Full screen is stored and the relaunch above shows it survives, so it is switched off
        // here to keep it from carrying into other tests.
        unnamed.SettingsManager.getEditor().setFullScreenEnabled(false);
    }

    @Test
    public void imagesOffAndBackReachThePageView() {
        MenuDialog menu = openMenu();
        pick(menu, 362);
        pick(menu, 355);
        android.webkit.WebSettings web = this.controller.getCurrentWindow().getWebView().getSettings();
        assertEquals(false, web.getLoadsImagesAutomatically());
        menu = openMenu();
        pick(menu, 362);
        pick(menu, 354);
        assertEquals(true, web.getLoadsImagesAutomatically());
    }

    @Test
    public void dayNightButtonSwitchesTheThemeBothWays() {
        openMenu().findViewById(com.uc.browser.tr.R.id.menu_icon_modetype).performClick();
        BrowserStart.idle(4);
        assertTrue(unnamed.ResourceManager.isNightMode());
        openMenu().findViewById(com.uc.browser.tr.R.id.menu_icon_modetype).performClick();
        BrowserStart.idle(4);
        assertEquals(false, unnamed.ResourceManager.isNightMode());
        assertEquals(false, unnamed.SettingsManager.getInstance().isNightMode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconRowAndToolsArrowShowTheirWordsByDayAndNight() {
        // The first pass runs by day; the mode button clicked at its end switches to night for the
        // second pass, as the day and night test shows.
        for (int night = 0; night < 2; night++) {
            MenuDialog menu = openMenu();
            for (int id : new int[] {com.uc.browser.tr.R.id.menu_icon_bookmark, com.uc.browser.tr.R.id.menu_icon_refresh,
                    com.uc.browser.tr.R.id.menu_icon_modetype}) {
                assertTrue(unnamed.BrowserTestHost.hasWord(((android.widget.ImageView) menu.findViewById(id)).getDrawable()));
            }
            ListView list = menu.findViewById(com.uc.browser.tr.R.id.menulist);
            // Row 2 of the menu list is built from the adapter so that its arrow button's drawable
            // can be checked.
            android.view.View tools = list.getAdapter().getView(2, null, list);
            assertTrue(unnamed.BrowserTestHost.hasWord(((android.widget.ImageView) tools.findViewById(
                    com.uc.browser.tr.R.id.menu_item_more_button)).getDrawable()));
            menu.findViewById(com.uc.browser.tr.R.id.menu_icon_modetype).performClick();
            BrowserStart.idle(4);
        }
    }

    @Test
    public void settingsItemPutsTheSettingsOverTheMainView() {
        ViewGroup content = this.activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        pick(openMenu(), 361);
        // The settings view is added to the content frame as one more child, above the main view.
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void bookmarkIconOpensTheAddBookmarkViewForThisPage() {
        ViewGroup content = this.activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        MenuDialog menu = openMenu();
        menu.findViewById(com.uc.browser.tr.R.id.menu_icon_bookmark).performClick();
        BrowserStart.idle(4);
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void inFullScreenATouchOnThePageBringsTheBarForAWhile() {
        MenuDialog menu = openMenu();
        pick(menu, 362);
        pick(menu, 348);
        long t = android.os.SystemClock.uptimeMillis();
        // A single down touch at (100, 300) on the page in full screen brings the bar up at once,
        // and it is gone again after 14 idle steps.
        this.controller.getCurrentWindow().getWebView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        assertEquals(android.view.View.VISIBLE, this.controller.getFullScreenBar().getVisibility());
        BrowserStart.idle(14);
        assertEquals(android.view.View.GONE, this.controller.getFullScreenBar().getVisibility());
        unnamed.SettingsManager.getEditor().setFullScreenEnabled(false);
    }
}
