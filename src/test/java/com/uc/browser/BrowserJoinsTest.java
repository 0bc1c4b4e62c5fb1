/*
 * Launches ActivityBrowser through BrowserStart and checks what one message or call changes
 * elsewhere in the running browser. The areas covered are the start theme, most-visited after
 * clearing history, tile editing, the page-top button, sharing, pinning, saving, downloads,
 * storage broadcasts and the add-tile page. Probes registered on message codes record what the
 * browser sends. BrowserStart.idle advances the main looper in 250 ms steps so that queued
 * messages run before the checks.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.uc.browser.homepage.view.WidgetCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AlertDialogBuilder;
import unnamed.BrowserTestHost;
import unnamed.HashUtil;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.ResourceManager;
import unnamed.SettingsManager;
import unnamed.UserHistory;

/** Messages of the start page, settings and history as the running browser joins them. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJoinsTest {

    /**
     * JUnit builds a new instance for each test, so this holds the scroll mode from before that
     * test.
     */
    private int scrollMode = SettingsManager.getInstance().getPageScrollMode();

    /** The settings are one object in the process: later tests get them back as they were. */
    @After
    public void restoreSettings() {
        SettingsManager.getEditor().setCustomBrightness(false);
        SettingsManager.getEditor().setNightMode(false);
        SettingsManager.getEditor().setPageScrollMode(this.scrollMode);
        // save persists the restored values as well as setting them in memory.
        SettingsManager.getInstance().save();
    }

    /** Custom brightness on: the start theme follows the night mode setting only. */
    private static void startWith(boolean night) {
        // The flags go both into the "settings" preferences and through the editor, so start-up
        // sees custom brightness whichever one it reads; commit writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("custom_brightness", true).putBoolean("night_mode", night).commit();
        SettingsManager.getEditor().setCustomBrightness(true);
        SettingsManager.getEditor().setNightMode(night);
        BrowserStart.launch(null);
        // Confirms the start took the custom-brightness path before the theme is checked.
        assertTrue(ActivityBrowser.isBrightnessCustomized());
    }

    @Test
    public void startLoadsDayThemeWithCustomBrightness() {
        startWith(false);
        assertFalse(ResourceManager.isNightMode());
    }

    @Test
    public void startLoadsNightThemeInNightMode() {
        startWith(true);
        assertTrue(ResourceManager.isNightMode());
    }

    @Test
    public void clearingHistoryEmptiesMostVisited() {
        BrowserStart.launch(null);
        // One visit to a new host makes the count at least one.
        HashUtil.getInstance().getMostVisitManager().recordVisit("A", "http://a.example.com/x", 0);
        assertTrue(HashUtil.getInstance().getMostVisitManager().getCount() > 0);
        UserHistory.getInstance().clearBrowsing();
        // The count is read only after two looper steps, so any work that clearBrowsing queued has
        // run.
        BrowserStart.idle(2);
        assertEquals(0, HashUtil.getInstance().getMostVisitManager().getCount());
    }

    @Test
    public void openingUrlEndsTileEditing() {
        ActivityBrowser activity = BrowserStart.launch(null);
        WidgetCenter tiles = WidgetCenter.getInstance(activity);
        // State 1 is the editing state, confirmed by the visible-widget check.
        tiles.setState((byte) 1);
        assertTrue(BrowserController.getInstance().getCurrentWindow().hasWidgetVisible());
        BrowserController.getInstance().loadUrl("http://127.0.0.1:9/a.html");
        BrowserStart.idle(2);
        assertFalse(tiles.isEditState());
    }

    @Test
    public void pageScrollModeOffHidesTopButton() {
        BrowserStart.launch(null);
        PageTopBottomButton button = BrowserController.getInstance().getPageTopButton();
        // The button is shown first, and one looper step lets it become visible.
        button.showButton(0, 0);
        BrowserStart.idle(1);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The mode is set to 0 first, and the message that follows carries Boolean.TRUE as its
        // obj; together they hide the button.
        SettingsManager.getEditor().setPageScrollMode(0);
        // as the settings page sends it after its scroll-mode row changes
        MessageSender.sendWithObject(MessageCodes.PAGE_SCROLL_CHANGED, 0, 0, Boolean.TRUE);
        BrowserStart.idle(1);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void pinToHomeAsksANameAndItsShortcutReopensThePage() {
        ActivityBrowser activity = BrowserStart.launch(null);
        BrowserStart.openPage("http://127.0.0.1:9/pin.html");
        MessageSender.send(MessageCodes.SHARE_PAGE);
        BrowserStart.idle(1);
        android.app.AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        // The third item of the page actions list is the pin entry.
        assertEquals("Pin to home", shadowOf(actions).getItems()[2].toString());
        shadowOf(actions).clickOnItem(2);
        // Accepting the name dialog unchanged sends the launcher's install-shortcut broadcast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserStart.idle(1);
        Intent shortcut = null;
        // Of all the broadcasts sent, the last install-shortcut one supplies the intent that the
        // home icon would carry.
        for (Intent sent : shadowOf(activity).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        // Another page is opened first, so the later load of pin.html can only come from the
        // shortcut.
        BrowserStart.openPage("http://127.0.0.1:9/other.html");
        activity.onNewIntent(shortcut);
        BrowserStart.idle(2);
        assertEquals("http://127.0.0.1:9/pin.html",
                shadowOf(BrowserController.getInstance().getCurrentWindow().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void sharingABookmarkSendsTheBookmarkNotTheCurrentPage() {
        ActivityBrowser activity = BrowserStart.launch(null);
        BrowserStart.openPage("http://127.0.0.1:9/current.html");
        // as the bookmarks page's share item calls it
        BrowserController.getInstance().share(activity, "http://127.0.0.1:9/mark.html", "Mark");
        // Title and address are passed in directly, so the shared text is "title address" whatever
        // page is open. The started activity is the system chooser, and the real send intent is
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mark http://127.0.0.1:9/mark.html", sent.getStringExtra(Intent.EXTRA_TEXT));
        // the current page goes through the app list, which is empty here
        BrowserController.getInstance().sharePageLink();
        // With no ACTION_SEND handler registered, sharing the current page toasts instead of
        // showing a list.
        assertEquals("No app to share with", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheAndClosingTheSearchDialogDoNotReloadThePage() {
        BrowserStart.launch(null);
        BrowserStart.openPage("http://127.0.0.1:9/c.html");
        android.webkit.WebView view = BrowserController.getInstance().getCurrentWindow().getWebView();
        MessageSender.send(MessageCodes.CLEAR_CACHE);
        BrowserStart.idle(1);
        // The cache clear reaches the page view itself.
        assertTrue(shadowOf(view).wasClearCacheCalled());
        BrowserController.getInstance().showSearchDialog("http://127.0.0.1:9/c.html");
        BrowserStart.idle(1);
        BrowserController.getInstance().getSearchDialog().hide();
        BrowserStart.idle(2);
        // Neither clearing the cache nor hiding the search dialog may reload the page, so the
        // reload count stays at 0.
        assertEquals(0, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void upgradePromptSendsFileToDownloadDialog() {
        BrowserStart.launch(null);
        // The probe is registered before the dialog so that it catches TASK_CONFLICT.
        BrowserTestHost.Probe probe = new BrowserTestHost.Probe(MessageCodes.TASK_CONFLICT);
        PageInfo info = new PageInfo("t", "u", "http://127.0.0.1:9/new.apk", "Update", "A new version");
        // Arg 5 with a PageInfo holding an .apk address asks for the upgrade confirm dialog.
        BrowserController.postMessageWithObject(MessageCodes.SHOW_CONFIRM_DIALOG, 5, info);
        BrowserStart.idle(1);
        ((AlertDialogBuilder) BrowserTestHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserStart.idle(1);
        // the download handler (which clears obj once read) offers the file under its name
        assertTrue(probe.last(MessageCodes.TASK_CONFLICT) != null);
        StringBuilder shown = new StringBuilder();
        // The texts of all the dialog's text views are joined with '|' and used as the failure
        // message, so a miss shows what was on screen.
        for (android.widget.TextView t : BrowserTestHost.find(BrowserTestHost.dialog().getWindow().getDecorView(),
                android.widget.TextView.class)) {
            shown.append(t.getText()).append('|');
        }
        assertTrue(shown.toString(), shown.indexOf("new.apk") >= 0);
    }

    @Test
    public void savePageAsTakesANameAndSaysSaved() {
        BrowserStart.launch(null);
        BrowserStart.openPage("http://127.0.0.1:9/save.html");
        MessageSender.send(MessageCodes.SHARE_PAGE);
        BrowserStart.idle(1);
        // Item 1 of the page actions opens the save-as name dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        android.app.AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        // The name has spaces around it, and the save still succeeds.
        BrowserTestHost.find(name.getWindow().getDecorView(), android.widget.EditText.class).get(0).setText(" notes ");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserStart.idle(1);
        // Success is shown by the toast of resource string 365.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(ResourceManager.getInstance().getString(365)));
    }

    @Test
    public void sharePageGoesToTheChosenApp() {
        ActivityBrowser activity = BrowserStart.launch(null);
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.example.notes";
        app.activityInfo.name = "com.example.notes.Share";
        app.nonLocalizedLabel = "Notes";
        // A fake app labelled Notes is registered for plain-text ACTION_SEND, so the share list
        // has an entry to pick.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        BrowserStart.openPage("http://127.0.0.1:9/s.html");
        MessageSender.send(MessageCodes.SHARE_PAGE);
        BrowserStart.idle(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.app.AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notes", shadowOf(apps).getItems()[0].toString());
        shadowOf(apps).clickOnItem(0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.notes.Share", sent.getComponent().getClassName());
        // The shared text ends with a space and the page address, after whatever comes before it.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://127.0.0.1:9/s.html"));
    }

    @Test
    public void storageEjectAndMountReloadTheStorageState() {
        ActivityBrowser activity = BrowserStart.launch(null);
        android.net.Uri card = android.net.Uri.parse("file:///sdcard");
        // The storage state is set before each broadcast, because the check reads it after the
        // browser reloads its storage state.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState("mounted_ro");
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, card));
        BrowserStart.idle(1);
        assertFalse(com.uc.platform.StorageInfo.peekInstance().isExternalMounted());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
        BrowserStart.idle(1);
        assertTrue(com.uc.platform.StorageInfo.peekInstance().isExternalMounted());
    }

    @Test
    public void pageDownloadCloudButtonRequestsThatFile() {
        BrowserStart.launch(null);
        BrowserTestHost.Probe probe = new BrowserTestHost.Probe(MessageCodes.DOWNLOAD_REQUEST);
        // The arguments are address, user agent, no content disposition, mime type and a length of
        // 10, as a page view's download start passes them.
        BrowserController.getInstance().onDownloadStart("http://127.0.0.1:9/f.zip", "UA", null, "application/zip", 10);
        BrowserStart.idle(1);
        android.app.Dialog options = BrowserTestHost.dialog();
        options.findViewById(com.uc.browser.tr.R.id.uc_download_cloud).performClick();
        BrowserStart.idle(1);
        // DOWNLOAD_REQUEST carries a String array whose first element is the address.
        assertEquals("http://127.0.0.1:9/f.zip", ((String[]) probe.last(MessageCodes.DOWNLOAD_REQUEST).obj)[0]);
        // The options dialog closes after the cloud button is pressed.
        assertFalse(options.isShowing());
    }

    @Test
    public void addTileTopSiteRowFillsTheAddress() {
        ActivityBrowser activity = BrowserStart.launch(null);
        View root = activity.getWindow().getDecorView();
        for (com.uc.browser.homepage.view.HomeWidget tile : BrowserTestHost.find(root, com.uc.browser.homepage.view.HomeWidget.class)) {
            // Only the add-tile tile, whose address is "ext:addwidget", is clicked.
            if ("ext:addwidget".equals(tile.getItem().getUrl())) {
                tile.performClick();
            }
        }
        BrowserStart.idle(3);
        TabContainer sites = BrowserTestHost.find(root, com.uc.browser.bookmark.BookmarkTabContainer.class).get(0);
        // y is the tab strip's height plus 10 px, which lands the touch just under the tabs, on
        // the first row of top sites.
        int y = (int) activity.getResources().getDimension(com.uc.browser.tr.R.dimen.bookmark_tab_height) + 10;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        sites.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
        sites.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 20, y, 0));
        BrowserStart.idle(1);
        // The tapped row's address fills the address field, shown as "example.com/".
        assertEquals("example.com/", ((android.widget.EditText) root.findViewById(com.uc.browser.tr.R.id.mynavi_url)).getText().toString());
    }
}
