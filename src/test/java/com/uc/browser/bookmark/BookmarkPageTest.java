package com.uc.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BarLayout;
import com.uc.browser.TabContainer;
import com.uc.browser.tr.R;
import com.uc.widget.ListItem;
import com.uc.widget.ListWidget;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AlertDialogBuilder;
import unnamed.BaseHandler;
import unnamed.BookmarkItem;
import unnamed.BrowserBridge;
import unnamed.FileStorage;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.PopupMenu;
import unnamed.PopupMenuDialog;
import unnamed.ResourceManager;
import unnamed.UserHistory;

/**
 * The bookmarks and history page as the browser runs it: ActivityBrowser builds BookmarkController,
 * SHOW_BOOKMARKS shows the page, and the user works its rows, menus, bars and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkPageTest {
    private ActivityController<ActivityBrowser> controller;
    private Activity activity;
    private final List<Message> sent = new ArrayList<Message>();

    /** Records the page's requests to the rest of the browser. */
    private final class Probe extends BaseHandler {
        Probe() {
            registerMessage(MessageCodes.OPEN_URL);
            registerMessage(MessageCodes.OPEN_URL_IN_NEW_WINDOW);
            registerMessage(MessageCodes.OPEN_URL_IN_BACKGROUND);
        }

        @Override
        public void handleMessage(Message message) {
            sent.add(Message.obtain(message));
        }
    }

    @Before
    public void start() throws Exception {
        // the history lives in a process-wide instance: each test starts from its own files
        java.lang.reflect.Field instance = UserHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a new process starts with nothing being destroyed
        ActivityBrowser.destroying = false;
        launch();
        new Probe();
    }

    /** Starts the browser and lets its start-up chain run to its end (POST_INIT). */
    private void launch() throws InterruptedException {
        ActivityBrowser.pendingReload = false;
        controller = Robolectric.buildActivity(ActivityBrowser.class).setup();
        activity = controller.get();
        for (int i = 0; i < 100 && !ActivityBrowser.pendingReload; i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(ActivityBrowser.pendingReload);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static String str(int id) {
        return ResourceManager.getInstance().getString(id);
    }

    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private BookmarkPageView page() {
        return find(activity.getWindow().getDecorView(), BookmarkPageView.class);
    }

    private BookmarkPageView showPage() {
        // the bookmarks item of the main tool bar
        com.uc.browser.BrowserController.getInstance().onToolbarItem(com.uc.browser.homepage.ViewMainBarMainPage.ITEM_BOOKMARKS);
        idle();
        BookmarkPageView page = page();
        assertNotNull(page);
        if (page.tabContainer.getWidth() == 0) {
            page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 480, 800);
        }
        return page;
    }

    private static ListWidget list(BookmarkPageView page) {
        TabContainer tabs = page.tabContainer;
        return tabs.getTabs()[tabs.getSelectedIndex()].content;
    }

    private static List<String> titles(BookmarkPageView page) {
        List<String> titles = new ArrayList<String>();
        for (ListItem row : list(page).getRows()) {
            titles.add(((BookmarkNodeHolder) row).getNode().getTitle());
        }
        return titles;
    }

    private static int rowOf(BookmarkPageView page, String title) {
        List<String> titles = titles(page);
        int i = titles.indexOf(title);
        assertTrue(title + " in " + titles, i >= 0);
        return i;
    }

    /** A tap (or a long press) on a row, as the tab container passes touches to its list. */
    private static void touchRow(BookmarkPageView page, int row, int x, boolean longPress) {
        ListWidget list = list(page);
        int y = 0;
        while (list.rowAt(y) != row) {
            y++;
        }
        y += 2;
        list.handleTouch((byte) MotionEvent.ACTION_DOWN, x, y);
        if (longPress) {
            idle();
        }
        list.handleTouch((byte) MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void pick(int menuId) {
        PopupMenuDialog menu = (PopupMenuDialog) ShadowDialog.getLatestDialog();
        PopupMenu items = (PopupMenu) menu.listView.getAdapter();
        for (int pos = 0; pos < items.getCount(); pos++) {
            if (items.getItem(pos).getItemId() == menuId) {
                menu.onItemClick(menu.listView, null, pos, menuId);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + menuId);
    }

    /** The label the open menu shows for menuId. */
    private static String label(int menuId) {
        PopupMenu items = (PopupMenu) ((PopupMenuDialog) ShadowDialog.getLatestDialog()).listView.getAdapter();
        for (int pos = 0; pos < items.getCount(); pos++) {
            if (items.getItem(pos).getItemId() == menuId) {
                return items.getItem(pos).getTitle().toString();
            }
        }
        return null;
    }

    /** Whether the latest dialog shows text. */
    private static boolean says(String text) {
        return unnamed.BrowserTestHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    private static void confirm(String name) {
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        if (name != null) {
            EditText edit = (EditText) dialog.findViewById(R.id.bookmark_dlg_foldername);
            if (edit == null) {
                edit = (EditText) dialog.findViewById(R.id.bookmark_dlg_exportname);
            }
            edit.setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private EditableDialog editDialog() {
        return find(activity.getWindow().getDecorView(), EditableDialog.class);
    }

    private void fillAndSave(String name, String url) {
        EditableDialog dialog = editDialog();
        assertNotNull(dialog);
        dialog.nameInput.setText(name);
        dialog.addressInput.setText(url);
        find(dialog, BarLayout.class).performItemClick(66);
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageShowsSeededBookmarksOnceAndClosesWithBarAndBack() {
        String[] names = ResourceManager.getInstance().getStrings(30);
        BookmarkPageView page = showPage();
        // the bar's new-folder item (slot 1) shows a word: its ink runs far wider than the add item's "+"
        View mainBar = page.getMainBar();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(mainBar.getWidth(), mainBar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        mainBar.draw(new android.graphics.Canvas(shot));
        assertTrue(inkWidth(shot, 1) > 3 * inkWidth(shot, 0));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(names[0], titles(page).get(0));
        assertEquals(names.length, titles(page).size());
        assertEquals(1, FileStorage.getCount(FileStorage.NAMES[1]));
        // the other tab's name (178) reads on the tab bar (10257) in both themes
        for (int theme : new int[] {ResourceManager.THEME_NIGHT, ResourceManager.THEME_DAY}) {
            ResourceManager.getInstance().switchTheme(theme);
            int bar = ((android.graphics.drawable.BitmapDrawable) ResourceManager.getInstance().getDrawable(10257)).getBitmap().getPixel(0, 0);
            assertTrue(Math.abs(luma(bar) - luma(ResourceManager.getColor(178))) > 0.3);
        }
        // tab 2 is the history; no history yet shows its empty view
        page.tabContainer.setSelectedIndex(1);
        assertEquals(2, page.tabContainer.getTabIdAt(1));
        assertEquals(0, list(page).getRows().size());
        // the back item of the bar closes the page; the back key too
        page.getMainBar().performItemClick(5);
        idle();
        assertNull(page());
        page = showPage();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(page());
    }

    @Test
    public void openBookmarkHereInNewWindowOnDesktopAndShare() {
        String[] urls = ResourceManager.getInstance().getStrings(31);
        BookmarkPageView page = showPage();
        touchRow(page, 0, 10, false);
        assertEquals(MessageCodes.OPEN_URL, sent.get(0).what);
        assertEquals(urls[0], sent.get(0).obj);
        assertNull(page());

        page = showPage();
        touchRow(page, 0, 10, true);
        pick(131074);
        assertEquals(MessageCodes.OPEN_URL_IN_NEW_WINDOW, sent.get(1).what);
        page = showPage();
        touchRow(page, 0, 10, true);
        pick(131073);
        assertEquals(MessageCodes.OPEN_URL_IN_BACKGROUND, sent.get(2).what);
        assertEquals(1, sent.get(2).arg1);
        assertTrue(ShadowToast.showedToast(str(25)));
        touchRow(page, 0, 10, true);
        // share: the system chooser gets the bookmark's address
        pick(131081);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(urls[0]));
    }

    /** At night the name typed in the bar's +Folder dialog reads on the dialog's night fill. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newFolderNameReadsAtNight() {
        ResourceManager.getInstance().switchTheme(ResourceManager.THEME_NIGHT);
        try {
            showPage().getMainBar().performItemClick(1);
            idle();
            int fill = ResourceManager.getInstance().getBitmap(10067).getPixel(1, 1);
            EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_dlg_foldername);
            assertTrue(unnamed.BrowserTestHost.contrast(edit.getCurrentTextColor(), fill) > 0.3);
        } finally {
            ResourceManager.getInstance().switchTheme(ResourceManager.THEME_DAY);
        }
    }

    @Test
    public void addEditFolderRenameDeleteAndClearWithTheirChecks() throws Exception {
        BookmarkPageView page = showPage();
        int seeded = titles(page).size();
        // the edit dialog's Cancel closes it, as back does
        page.getMainBar().performItemClick(0);
        idle();
        find(editDialog(), BarLayout.class).performItemClick(44);
        idle();
        assertNull(editDialog());
        assertNotNull(page());
        // add from the page's bar: empty fields are refused and the dialog stays
        page.getMainBar().performItemClick(0);
        idle();
        fillAndSave("  ", "http://x.example/");
        assertEquals(str(34), ShadowToast.getTextOfLatestToast());
        fillAndSave("X", " ");
        assertEquals(str(35), ShadowToast.getTextOfLatestToast());
        fillAndSave("X", "http://x.example/");
        assertEquals(str(365), ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(editDialog());
        assertEquals(seeded + 1, titles(page).size());

        // the menu's bookmark icon: ADD_BOOKMARK with {title, url}; a duplicate title asks first
        MessageSender.sendWithData(MessageCodes.ADD_BOOKMARK, 0, 0, new String[] {"X", "http://y.example/"});
        idle();
        assertEquals("http://y.example/", editDialog().addressInput.getText().toString());
        find(editDialog(), BarLayout.class).performItemClick(66);
        idle();
        confirm(null);
        idle();
        assertEquals(seeded + 1, titles(page).size());
        assertEquals(1, count("http://y.example/"));

        // new folder from the bar: blank is refused, then made; a second one of that name clashes
        page.getMainBar().performItemClick(1);
        idle();
        confirm(" ");
        assertEquals(str(185), ShadowToast.getTextOfLatestToast());
        confirm("F");
        assertEquals(str(364), ShadowToast.getTextOfLatestToast());
        page.getMainBar().performItemClick(1);
        idle();
        confirm("F");
        assertEquals(str(184), ShadowToast.getTextOfLatestToast());
        assertEquals("F", titles(page).get(0));

        // edit X: move it into F
        touchRow(page, rowOf(page, "X"), 10, true);
        pick(131075);
        EditableDialog edit = editDialog();
        assertEquals("X", edit.nameInput.getText().toString());
        // the fields' texts have the dialog's themed text colour
        assertEquals(ResourceManager.getColor(54), edit.nameInput.getCurrentTextColor());
        assertEquals(ResourceManager.getColor(54), ((TextView) edit.folderSpinner.getSelectedView()).getCurrentTextColor());
        edit.folderSpinner.setSelection(1);
        find(edit, BarLayout.class).performItemClick(66);
        idle();
        assertEquals(str(367), ShadowToast.getTextOfLatestToast());
        ArrayList inF = BrowserBridge.getInstance().getBookmarks((BookmarkItem) BrowserBridge.getInstance().getFolders().get(0));
        assertEquals("X", ((BookmarkItem) inF.get(0)).getTitle());
        assertFalse(titles(page).contains("X"));

        // rename F to G
        touchRow(page, rowOf(page, "F"), 10, true);
        pick(131078);
        confirm("G");
        assertEquals(str(367), ShadowToast.getTextOfLatestToast());
        assertEquals("G", titles(page).get(0));

        // open the folder, delete its bookmark, then the folder
        touchRow(page, 0, 10, false);
        assertEquals("X", titles(page).get(1));
        touchRow(page, 1, 10, true);
        pick(131077);
        confirm(null);
        assertTrue(BrowserBridge.getInstance().getBookmarks((BookmarkItem) BrowserBridge.getInstance().getFolders().get(0)) == null);
        touchRow(page, 0, 10, true);
        pick(131079);
        confirm(null);
        assertFalse(titles(page).contains("G"));

        // clear all from the page menu
        page.getMainBar().performItemClick(2);
        idle();
        assertEquals("Clear bookmarks", label(65541));
        pick(65541);
        assertTrue(says("Clear all bookmarks?"));
        confirm(null);
        assertEquals(0, titles(page).size());
        // and stays so over a restart: the defaults are seeded only into a store never written
        controller.pause().stop().destroy();
        ActivityBrowser.destroying = false;
        launch();
        assertEquals(0, titles(showPage()).size());
    }

    /** Width of what is drawn in one of the bookmark bar's four slots, against the slot's corner. */
    private static int inkWidth(android.graphics.Bitmap bar, int slot) {
        int left = slot * bar.getWidth() / 4;
        int first = -1;
        int last = -1;
        for (int x = left; x < (slot + 1) * bar.getWidth() / 4; x++) {
            for (int y = 0; y < bar.getHeight(); y++) {
                if (Math.abs(luma(bar.getPixel(x, y)) - luma(bar.getPixel(left + 1, 1))) > 0.3) {
                    first = first < 0 ? x : first;
                    last = x;
                }
            }
        }
        return last - first + 1;
    }

    private static double luma(int c) {
        return (0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255)) / 255;
    }

    private static int count(String url) {
        int n = 0;
        ArrayList all = BrowserBridge.getInstance().getAllBookmarks();
        for (int i = 0; all != null && i < all.size(); i++) {
            if (url.equals(((BookmarkItem) all.get(i)).getUrl())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void exportThenImportAsTheChooserReturnsIt() throws Exception {
        BookmarkPageView page = showPage();
        int seeded = titles(page).size();
        page.getMainBar().performItemClick(2);
        idle();
        pick(65538);
        // the offered name gets the file type of the format
        confirm(null);
        assertEquals(str(271), ShadowToast.getTextOfLatestToast());
        String dir = com.uc.platform.StorageInfo.peekInstance().getFavoriteDir();
        assertTrue(new File(dir, "bookmarks.aucf").isFile());

        // import: the page starts the file chooser; its result comes back through
        // BrowserController.onActivityResult, and every entry of the file exists already
        page.getMainBar().performItemClick(2);
        idle();
        pick(65537);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.uc.browser.ActivityChooseFile.class.getName(), chooser.getComponent().getClassName());
        assertEquals(24, chooser.getIntExtra("title_res_id", 0));
        Intent result = new Intent().putExtra("choose_file_path", dir).putExtra("choose_file_name", "bookmarks.aucf");
        shadowOf(activity).receiveResult(chooser, 12289, result);
        idle();
        AlertDialogBuilder ask = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        // the positive choice replaces the bookmarks that exist, the neutral one keeps them
        assertEquals("Replace existing", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Keep existing", ask.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(seeded, titles(page).size());
    }

    @Test
    public void historySectionsStarRemoveAndClear() {
        UserHistory history = UserHistory.getInstance();
        history.recordVisit("Page A", "http://a.example/", null);
        history.recordVisit("Page B", "http://b.example/", null);
        BookmarkPageView page = showPage();
        page.tabContainer.setSelectedIndex(1);
        List<String> sections = titles(page);
        assertEquals(3, sections.size());
        assertEquals(str(301), sections.get(0));
        // the third section holds everything before yesterday
        assertEquals("Earlier", sections.get(2));
        touchRow(page, 0, 10, false);
        assertEquals("Page B", titles(page).get(1));

        // star B as a root bookmark, then unstar it
        ListItem row = list(page).getRows().get(1);
        touchRow(page, 1, row.getWidth() - 2, false);
        assertEquals(str(365), ShadowToast.getTextOfLatestToast());
        assertTrue(BrowserBridge.getInstance().isBookmarked("Page B", "http://b.example/"));
        touchRow(page, 1, row.getWidth() - 2, false);
        assertEquals(str(126), ShadowToast.getTextOfLatestToast());
        assertFalse(BrowserBridge.getInstance().isBookmarked("Page B", "http://b.example/"));

        // its sync entry (85) hands the entry to the system chooser
        touchRow(page, 1, 10, true);
        pick(196610);
        assertTrue(((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT).contains("http://b.example/"));
        // remove one entry from its menu: saved at once
        touchRow(page, 1, 10, true);
        pick(196611);
        assertEquals(1, history.getEntries().size());
        UserHistory reloaded = new UserHistory();
        assertTrue(reloaded.load());
        assertEquals("Page A", ((BookmarkItem) reloaded.getEntries().get(0)).getTitle());

        // closed on the history tab and shown again: a page visited meanwhile is listed
        page.getMainBar().performItemClick(5);
        idle();
        history.recordVisit("Page C", "http://c.example/", null);
        page = showPage();
        // the bar shows the history tab's items (clear first) again
        assertEquals(0, page.getMainBar().getItemPosition(3).x);
        touchRow(page, 0, 10, false);
        assertEquals("Page C", titles(page).get(1));

        // clear from the history bar
        page.getMainBar().performItemClick(3);
        idle();
        assertTrue(says("Clear all history?"));
        confirm(null);
        assertEquals(0, titles(page).size());
        assertEquals(0, history.getEntries().size());
    }

    @Test
    public void bookmarksAndHistorySurviveARestart() throws Exception {
        java.lang.reflect.Field instance = UserHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        BookmarkPageView page = showPage();
        int seeded = titles(page).size();
        MessageSender.sendWithData(MessageCodes.ADD_BOOKMARK, 0, 0, new String[] {"Kept", "http://kept.example/"});
        idle();
        find(editDialog(), BarLayout.class).performItemClick(66);
        idle();
        UserHistory.getInstance().recordVisit("Seen", "http://seen.example/", null);
        idle();
        controller.pause().stop().destroy();
        // the next start is a new process: only what was saved in files is there
        ActivityBrowser.destroying = false;
        instance.set(null, null);

        launch();
        page = showPage();
        assertEquals(seeded + 1, titles(page).size());
        assertTrue(titles(page).contains("Kept"));
        // the start-up chain (POST_INIT) has loaded the saved history
        assertEquals("Seen", ((BookmarkItem) UserHistory.getInstance().getEntries().get(0)).getTitle());
    }
}
