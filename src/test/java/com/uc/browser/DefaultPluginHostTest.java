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
    public void engineRequestsReachTheBrowser() {
        ActivityBrowser activity = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
        BrowserController bc = BrowserController.getInstance();
        for (int i = 0; i < 200 && bc.getCurrentWindow() == null; i++) {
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

        // a plug-in's offer asks the user first
        host.handleEvent("flash", "id", 0, "http://127.0.0.1/offer");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        host.putValue("5556", "hello");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:5556", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
    }
}
