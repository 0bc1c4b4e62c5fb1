package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The page engine's requests to the browser (the host BrowserBridge registers). */
@RunWith(RobolectricTestRunner.class)
public class DefaultPluginHostTest {
    @Test
    public void engineRequestsReachTheBrowser() throws Exception {
        ActivityBrowser activity = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
        BrowserController bc = BrowserController.getInstance();
        for (int i = 0; i < 300 && bc.getCurrentWindow() == null; i++) {
            Thread.sleep(10); // the start waits for the config exchange's real thread
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        DefaultPluginHost host = bc.getMainPlugin();

        assertFalse(host.isAllowed("http://127.0.0.1/engine"));
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/engine", shadowOf(bc.getCurrentWindow().getWebView()).getLastLoadedUrl());

        // screen metrics are the portrait width and height
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), host.getCount());
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), host.getMode());
        assertTrue(host.isReady());
        // the engine names its page in the title bar and asks to keep the screen on
        host.setTitle("Engine page");
        ShadowLooper.idleMainLooper();
        assertEquals("Engine page", bc.getTitleBar().getText().toString());
        host.setFlags(false, true);
        assertTrue((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // a plug-in's offer asks the user first
        host.handleEvent("New page", "Open it in a new window?", 0, "http://127.0.0.1/offer");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // titled and worded as the engine asks, with the host's OK and Cancel labels
        StringBuilder shown = new StringBuilder();
        for (android.widget.TextView t : unnamed.BrowserTestHost.find(dialog.getWindow().getDecorView(), android.widget.TextView.class)) {
            shown.append(t.getText()).append('|');
        }
        assertEquals("New page|Open it in a new window?|OK|Cancel|", shown.toString());
        // OK opens the offered page in a new window
        ((unnamed.AlertDialogBuilder) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/offer", shadowOf(bc.getCurrentWindow().getWebView()).getLastLoadedUrl());
        // the new window, its page not yet shown, answers the engine as any window does
        assertTrue(host.isReady());
        // a queued request (here: unload a plug-in) asks with OK and Cancel too
        host.handleEvent("flash", "Unload the plug-in?", 4, "flash");
        ShadowLooper.idleMainLooper();
        unnamed.AlertDialogBuilder ask = (unnamed.AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals("OK", ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // an address the engine does not take is confirmed once, then opened in the browser
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        host.isSupported("http://127.0.0.1/outside");
        ShadowLooper.idleMainLooper();
        unnamed.AlertDialogBuilder outside = (unnamed.AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertEquals(unnamed.BrowserTestHost.s(563), ((android.widget.TextView) unnamed.BrowserTestHost.text(outside.getWindow().getDecorView(), unnamed.BrowserTestHost.s(563))).getText().toString());
        outside.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(outside.isShowing());
        assertEquals("http://127.0.0.1/outside", shadowOf(bc.getCurrentWindow().getWebView()).getLastLoadedUrl());
        host.isSupported("http://127.0.0.1/outside2");
        ShadowLooper.idleMainLooper();
        assertEquals(outside, ShadowDialog.getLatestDialog());
        assertEquals("http://127.0.0.1/outside2", shadowOf(bc.getCurrentWindow().getWebView()).getLastLoadedUrl());

        host.putValue("5556", "hello");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:5556", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
    }
}
