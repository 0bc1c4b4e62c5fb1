/*
 * Tests the settings screens through BrowserTestHost under Robolectric. Settings open by sending
 * OPEN_SETTINGS; each open page is a SettingScreenPageView in the view tree, and the last one
 * found counts as the top page. Rows are tapped by their title text and dialog rows picked by
 * index or label, with idle calls pumping the looper between steps. The tests then check stored
 * SettingsManager values, window flags, orientation, WebView and cookie settings, history counts,
 * toasts and sent messages, several of them again after host.restart().
 */
package com.uc.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BrowserTestHost.idle;
import static unnamed.BrowserTestHost.s;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uc.browser.BrowserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.BrowserTestHost;
import unnamed.MessageCodes;
import unnamed.ResourceManager;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class SettingControllerTest {
    /**
     * Replaced by launch and by restart, which returns a new host, so later calls use the current
     * activity.
     */
    private BrowserTestHost host;

    /** Opens settings the way menu item 361 does and returns the main page. */
    private SettingScreenPageView open() {
        // Each open launches a fresh host before sending the message.
        this.host = BrowserTestHost.launch();
        BrowserController.sendEmptyMessage(MessageCodes.OPEN_SETTINGS);
        idle(1000);
        return top();
    }

    private List<SettingScreenPageView> pages() {
        return BrowserTestHost.find(this.host.root(), SettingScreenPageView.class);
    }

    private SettingScreenPageView top() {
        List<SettingScreenPageView> pages = pages();
        // Pages stack in view order, so the last match is the topmost; null when no page is open.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** Taps the row titled title on the top page (or its first view that has that text). */
    private void tap(String title) {
        TextView t = BrowserTestHost.text(top(), title);
        // On a miss, the error lists every TextView on the top page with its text and visibility,
        // to show what was there instead.
        if (t == null) {
            StringBuilder all = new StringBuilder();
            for (TextView v : BrowserTestHost.find(top(), TextView.class)) {
                all.append(v.getText()).append('|').append(v.isShown()).append(' ');
            }
            throw new AssertionError(title + " not in " + all);
        }
        // The title sits two levels inside the clickable row, so its grandparent receives the
        // click.
        View row = (View) t.getParent().getParent();
        row.performClick();
        idle(1000);
    }

    private void pick(int row) {
        ListView list = ((AlertDialogBuilder) BrowserTestHost.dialog()).getListView();
        shadowOf(list).performItemClick(row);
        idle(100);
    }

    /** Picks the dialog row that reads label. */
    private void pick(String label) {
        // Labels are compared to adapter items with equals, and the first match wins; no match
        // fails with the label.
        ListView list = ((AlertDialogBuilder) BrowserTestHost.dialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                pick(i);
                return;
            }
        }
        throw new AssertionError(label);
    }

    private void confirm() {
        ((AlertDialogBuilder) BrowserTestHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void menuOpensSettingsPagesAndBackCloses() {
        SettingScreenPageView main = open();
        assertNotNull(BrowserTestHost.text(main, s(3)));
        ((View) BrowserTestHost.text(main, s(483)).getParent().getParent()).performClick();
        // A second page asked for while the first still fades in is dropped.
        ((View) BrowserTestHost.text(main, s(481)).getParent().getParent()).performClick();
        idle(1000);
        // Only the main page and the first requested page remain, proving the second request was
        // dropped.
        assertEquals(2, pages().size());
        assertNotNull(BrowserTestHost.text(top(), s(460)));
        // A Back key-up on the top page closes just that page, leaving the main one.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertEquals(1, pages().size());
        tap(s(481));
        // Closes every page at once, so none are found afterwards.
        unnamed.MessageSender.send(MessageCodes.CLOSE_ALL_SETTINGS);
        idle(1000);
        assertTrue(pages().isEmpty());
        // At night a row's summary and the custom-brightness label read on the page.
        ResourceManager.getInstance().switchTheme(ResourceManager.THEME_NIGHT);
        BrowserController.sendEmptyMessage(MessageCodes.OPEN_SETTINGS);
        idle(1000);
        // The summary is the second child of the row title's parent.
        TextView summary = (TextView) ((android.view.ViewGroup) BrowserTestHost.text(top(), s(461)).getParent()).getChildAt(1);
        int page = ResourceManager.getColor(299);
        // Both texts must contrast with page colour 299 by more than 0.3.
        assertTrue(BrowserTestHost.contrast(summary.getCurrentTextColor(), page) > 0.3
                && BrowserTestHost.contrast(BrowserTestHost.text(top(), s(482)).getCurrentTextColor(), page) > 0.3);
        ResourceManager.getInstance().switchTheme(ResourceManager.THEME_DAY);
    }

    @Test
    public void listValuesAndSwitchesAreStoredAppliedAndKeptOverRestart() {
        open();
        tap(s(461));
        // Row index 2 stores font size 2, and the page then shows entry 2 of string array 26.
        pick(2);
        assertEquals(2, SettingsManager.getSettings().getFontSize());
        assertNotNull(BrowserTestHost.text(top(), ResourceManager.getInstance().getStringArray(26)[2]));
        // the downloads page and the display page, by their labels
        tap("Downloads");
        tap(s(460));
        // Row index 4 stores 5 tasks, so this list maps each index to index plus one.
        pick(4);
        assertEquals(5, SettingsManager.getSettings().getMaxDownloadTasks());
        // Back to the previous page, where the Display row is.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        tap("Display");
        tap(s(486));
        assertTrue(SettingsManager.getSettings().isFullScreenEnabled());
        // Applied: the window goes full screen.
        assertTrue((this.host.activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Scroll buttons off: the stored page-scroll mode turns negative, its size kept.
        tap(s(492));
        // Choosing entry 2 of string array 9 turns scroll buttons off, stored as −1.
        tap(ResourceManager.getInstance().getStringArray(9)[2]);
        assertEquals(-1, SettingsManager.getSettings().getPageScrollMode());
        // After restart, each value must be read back from storage unchanged.
        this.host = this.host.restart();
        assertEquals(2, SettingsManager.getSettings().getFontSize());
        assertEquals(5, SettingsManager.getSettings().getMaxDownloadTasks());
        assertTrue(SettingsManager.getSettings().isFullScreenEnabled());
        assertEquals(-1, SettingsManager.getSettings().getPageScrollMode());
    }

    @Test
    public void displayModeTurnsTheScreen() {
        open();
        tap(s(352));
        pick("Landscape");
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, this.host.activity.getRequestedOrientation());
        tap(s(352));
        pick("Auto");
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, this.host.activity.getRequestedOrientation());
    }

    @Test
    public void screenAndPageSettingsReachTheWindowAndThePageView() {
        open();
        // Port 1 on loopback; only the WebView's settings are checked, not any content.
        BrowserController.getInstance().loadUrl("http://127.0.0.1:1/");
        idle(500);
        android.webkit.WebView page = BrowserController.getInstance().getCurrentWindow().getWebView();
        assertTrue(page.getSettings().getDisplayZoomControls());
        tap("Display");
        // Both toggles take effect on the window and page only after the settings close.
        tap(s(565));
        tap(s(435));
        // taken when the settings close
        unnamed.MessageSender.send(MessageCodes.CLOSE_ALL_SETTINGS);
        idle(1000);
        assertTrue((this.host.activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(page.getSettings().getDisplayZoomControls());
        BrowserController.sendEmptyMessage(MessageCodes.OPEN_SETTINGS);
        idle(1000);
        tap(s(496));
        tap(s(459));
        // Row 2 of the cookie dialog turns cookie acceptance off.
        pick(2);
        unnamed.MessageSender.send(MessageCodes.CLOSE_ALL_SETTINGS);
        idle(1000);
        assertFalse(android.webkit.CookieManager.getInstance().acceptCookie());
        // a page view made after a restart follows the stored values
        this.host = this.host.restart();
        BrowserController.getInstance().loadUrl("http://127.0.0.1:1/");
        idle(500);
        assertFalse(BrowserController.getInstance().getCurrentWindow().getWebView().getSettings().getDisplayZoomControls());
        assertTrue((this.host.activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** A page loaded in the current window, as a real load reports it (start, then 100 %). */
    private static android.webkit.WebView visit(String url) {
        BrowserController.getInstance().loadUrl(url);
        idle(500);
        android.webkit.WebView view = BrowserController.getInstance().getCurrentWindow().getWebView();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        idle(500);
        return view;
    }

    @Test
    public void privateModeRecordsNoVisitSearchFormDataOrPasswordsAndSaveFormOffHoldsOverLoads() {
        this.host = BrowserTestHost.launch();
        android.webkit.WebView page = visit("http://127.0.0.1:1/a");
        // Baseline counts, taken before private mode is turned on.
        int seen = unnamed.UserHistory.getInstance().getEntries().size();
        int words = unnamed.UserHistory.getInstance().getKeywords().size();
        BrowserController.sendEmptyMessage(MessageCodes.OPEN_SETTINGS);
        idle(1000);
        tap(s(496));
        // The same row tapped again later turns private mode back off.
        tap(s(443));
        unnamed.MessageSender.send(MessageCodes.CLOSE_ALL_SETTINGS);
        idle(1000);
        // the page already open keeps no form data or passwords from now on, nor does a new one
        assertFalse(page.getSettings().getSaveFormData());
        assertFalse(page.getSettings().getSavePassword());
        assertFalse(visit("http://127.0.0.1:1/b").getSettings().getSavePassword());
        BrowserController.getInstance().showSearchDialog(null);
        BrowserController.getInstance().getSearchDialog().submitSearch("secret words");
        idle(500);
        // The query reaches the page URL encoded with a plus for the space, as in "secret+words".
        assertTrue(shadowOf(BrowserController.getInstance().getCurrentWindow().getWebView()).getLastLoadedUrl().contains("secret+words"));
        // Neither visits nor search words were recorded while private mode was on.
        assertEquals(seen, unnamed.UserHistory.getInstance().getEntries().size());
        assertEquals(words, unnamed.UserHistory.getInstance().getKeywords().size());
        // private mode off, form saving off: the next load records again but saves no forms
        BrowserController.sendEmptyMessage(MessageCodes.OPEN_SETTINGS);
        idle(1000);
        tap(s(496));
        tap(s(443));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        tap(s(476));
        // Turns form saving off, which must hold for every later load.
        tap(s(463));
        unnamed.MessageSender.send(MessageCodes.CLOSE_ALL_SETTINGS);
        idle(1000);
        assertFalse(visit("http://127.0.0.1:1/c").getSettings().getSaveFormData());
        // With private mode off, only the visit to /c adds an entry.
        assertEquals(seen + 1, unnamed.UserHistory.getInstance().getEntries().size());
    }

    @Test
    public void downloadFolderAndBrightness() {
        open();
        SeekBar bar = BrowserTestHost.find(top(), SeekBar.class).get(0);
        // The slider stays disabled until the custom-brightness checkbox is checked.
        assertFalse(bar.isEnabled());
        CheckBox custom = (CheckBox) BrowserTestHost.text(top(), s(482));
        custom.performClick();
        assertTrue(bar.isEnabled());
        // Progress 230 stores brightness 255, and the window's brightness becomes 1.0.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 230, true);
        assertEquals(255, SettingsManager.getSettings().getBrightness());
        assertEquals(1.0F, this.host.activity.getWindow().getAttributes().screenBrightness, 0.01F);
        tap(s(483));
        tap(s(484));
        // One checkbox row per download folder, its path as summary; the first is mounted storage.
        View row = (View) BrowserTestHost.find(top(), CheckBox.class).get(0).getParent();
        String dir = BrowserTestHost.find(row, TextView.class).get(1).getText().toString();
        // Cleared first, so the click alone must set the stored path.
        SettingsManager.getSettings().setDownloadPath("");
        row.performClick();
        assertEquals(dir, SettingsManager.getSettings().getDownloadPath());
    }

    @Test
    public void clearBrowsingDataAndResetAll() throws Exception {
        open();
        File cached = new File(this.host.activity.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        // Cache, cookies, passwords and history are pre-checked; search history is added.
        tap(s(479));
        // each row names what clearSelectedData clears at its position
        ListView rows = ((AlertDialogBuilder) BrowserTestHost.dialog()).getListView();
        String[] names = {"Cache", "Cookies", "Passwords and forms", "History", "Search history"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], rows.getAdapter().getItem(i));
        }
        // Row 4 adds search history to the four rows already checked.
        pick(4);
        confirm();
        assertFalse(cached.exists());
        assertEquals(s(62), ShadowToast.getTextOfLatestToast());
        // With all five rows checked the stored flags are 1+2+4+8+16 = 31, one bit per row.
        assertEquals(31, SettingsManager.getSettings().getClearRecordFlags());
        // Set away from the default, so the reset visibly returns it to 1.
        SettingsManager.getSettings().setFontSize(2);
        TextView reset = BrowserTestHost.text(top(), s(458));
        reset.performClick();
        confirm();
        assertEquals(s(507), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SettingsManager.getSettings().getFontSize());
    }

    @Test
    public void otherRowsOpenTheirPages() {
        open();
        // Records messages sent with these two codes, so the test can read the last of each.
        BrowserTestHost.Probe probe = new BrowserTestHost.Probe(MessageCodes.OPEN_URL, MessageCodes.CHECK_UPDATE);
        tap(s(359));
        assertEquals("ext:lp:lp_help", probe.last(MessageCodes.OPEN_URL).obj);
        // Opening help closes every settings page.
        assertTrue(pages().isEmpty());
        BrowserController.sendEmptyMessage(MessageCodes.OPEN_SETTINGS);
        idle(1000);
        tap(s(478));
        // The update row sends a CHECK_UPDATE message.
        assertNotNull(probe.last(MessageCodes.CHECK_UPDATE));
    }
}
