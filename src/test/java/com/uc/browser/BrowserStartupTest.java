/*
 * Robolectric tests that start ActivityBrowser through BrowserStart and then inspect the
 * BrowserController singleton: its main view and windows, loaded URLs, how it handles
 * configuration changes, the exit dialog, the run state kept in FileStorage, reopening of the last
 * page and notification intents. BrowserStart.launch returns the started activity, while
 * BrowserStart.start returns its ActivityController, which a test keeps so it can drive
 * configuration changes, pause or destroy itself. History and settings are singletons, so the
 * tests reload history before checking what was stored.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FileStorage;

/** The start: ActivityBrowser as the launcher starts it, through the start-up chain. */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartupTest {

    @Test
    public void launcherStartReachesHomePageInFirstWindow() {
        // A null argument starts the activity without a page address, as the launcher does; the
        // second test passes one instead.
        ActivityBrowser activity = BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The controller's main view must be the first child of the activity's content frame, so
        // it is the view the activity shows.
        assertSame(controller.getMainView(), content.getChildAt(0));
        assertNotNull(controller.getToolBar());
        assertEquals(1, controller.getWindowCount());
        assertTrue(controller.getCurrentWindow().isWidgetActive());
    }

    @Test
    public void viewIntentOpensItsUrlInTheFirstWindow() {
        // A URL argument is handled as a view intent, so the only window should load exactly that
        // address.
        BrowserStart.launch("http://127.0.0.1:9/start.html");
        WindowUCWeb window = BrowserController.getInstance().getCurrentWindow();
        assertEquals("http://127.0.0.1:9/start.html", shadowOf(window.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void systemNightFontOrWidthChangeKeepsTheBrowserAndItsPage() {
        ActivityController<ActivityBrowser> started = BrowserStart.start(null);
        BrowserStart.openPage("http://127.0.0.1:9/kept.html");
        // Each qualifier set is applied and then delivered as a configuration change: first night
        // mode, then a smallest width of 400dp.
        for (String qualifiers : new String[] {"+night", "+sw400dp"}) {
            org.robolectric.RuntimeEnvironment.setQualifiers(qualifiers);
            started.configurationChange(started.get().getResources().getConfiguration());
        }
        // The copy constructor keeps fontScale off the resources' own Configuration object, so
        // only the change passed on at the next step carries 1.3.
        android.content.res.Configuration config = new android.content.res.Configuration(started.get().getResources().getConfiguration());
        config.fontScale = 1.3f;
        started.configurationChange(config);
        BrowserStart.idle(4);
        // The process must survive all three changes, and the page opened before them must still
        // be current.
        assertTrue(!org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("http://127.0.0.1:9/kept.html", BrowserController.getInstance().getCurrentUrl());
    }

    @Test
    public void exitConfirmEndsWithCleanRunState() {
        ActivityController<ActivityBrowser> started = BrowserStart.start(null);
        unnamed.UserHistory.getInstance().recordVisit("V", "http://127.0.0.1:9/v.html", null);
        unnamed.SettingsManager.getInstance().setClearDataOnExit(true);
        // A back key with a null event on the start page makes the controller show its exit
        // dialog, fetched as the latest dialog.
        BrowserController.getInstance().onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the boxes show the stored choice under their own labels
        java.util.List<android.widget.CheckBox> boxes = unnamed.BrowserTestHost.find(dialog.getWindow().getDecorView(), android.widget.CheckBox.class);
        // Clear-on-exit was set to true just before, so the box labelled Keep browsing data starts
        // unchecked, which shows the stored choice is read back inverted into the box.
        assertEquals(false, boxes.get(1).isChecked());
        assertEquals("Keep browsing data", ((android.widget.TextView) ((ViewGroup) boxes.get(1).getParent()).getChildAt(1)).getText().toString());
        boxes.get(1).setChecked(true);
        boxes.get(0).setChecked(true);
        // Both boxes are ticked before the positive button confirms the exit, and the activity
        // must then be finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BrowserStart.idle(2);
        assertTrue(started.get().isFinishing());
        // The rest of the lifecycle is run by hand, and after destroy the stored run state is 2,
        // while a run that never exits leaves 1.
        started.pause().stop().destroy();
        assertEquals(2, FileStorage.getRunState());
        // the cleared history stays cleared at the next start
        unnamed.UserHistory.getInstance().load();
        assertEquals(0, unnamed.UserHistory.getInstance().getEntries().size());
    }

    @Test
    public void clearDataOnExitIsDoneBeforeTheProcessEnds() {
        BrowserStart.launch(null);
        unnamed.UserHistory.getInstance().recordVisit("V", "http://127.0.0.1:9/v.html", null);
        unnamed.SettingsManager.getInstance().setClearDataOnExit(true);
        // onDestroy ends the process right after exitCleanup: nothing queued runs
        BrowserController.getInstance().exitCleanup();
        unnamed.SettingsManager.getInstance().setClearDataOnExit(false);
        unnamed.UserHistory.getInstance().load();
        assertEquals(0, unnamed.UserHistory.getInstance().getEntries().size());
    }

    @Test
    public void aRunThatDidNotExitReopensItsLastPageOnce() {
        ActivityController<ActivityBrowser> started = BrowserStart.start(null);
        BrowserStart.openPage("http://127.0.0.1:9/last.html");
        started.pause(); // the process dies while away: run state 1, the page kept
        BrowserStart.launch(null);
        // Static state outlives a single activity instance, so the flag is set back to false once
        // the relaunch is done.
        ActivityBrowser.needsRecovery = false;
        assertEquals("http://127.0.0.1:9/last.html",
                shadowOf(BrowserController.getInstance().getCurrentWindow().getWebView()).getLastLoadedUrl());
        // After the last page is reopened the stored pending URL is empty, so a further start
        // would not reopen it a second time.
        assertEquals("", unnamed.SettingsManager.getPreferences().getPendingUrl());
    }

    @Test
    public void appNotificationTapOpensItsPageAndClearsIt() {
        ActivityBrowser activity = BrowserStart.launch(null);
        android.app.NotificationManager notes = activity.getSystemService(android.app.NotificationManager.class);
        // A notification is posted under the tag and id the browser uses for app notifications, so
        // the tap below has something to clear.
        notes.notify("tag_app_notification", com.uc.browser.tr.R.drawable.bcmsg, new android.app.Notification());
        activity.onNewIntent(new android.content.Intent().putExtra("intent_param_key", "app_notification")
                .putExtra("app_notification_url", "http://127.0.0.1:9/note.html"));
        BrowserStart.idle(2);
        assertEquals("http://127.0.0.1:9/note.html",
                shadowOf(BrowserController.getInstance().getCurrentWindow().getWebView()).getLastLoadedUrl());
        // Handling the tap must both load the URL carried in the intent extra and cancel that
        // notification, leaving none posted.
        assertEquals(0, shadowOf(notes).size());
    }
}
