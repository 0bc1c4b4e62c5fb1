package com.uc.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchBTest {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ActivityBrowser a = Robolectric.buildActivity(ActivityBrowser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserController bc = BrowserController.getInstance();
        System.out.println("BC=" + bc + " view=" + (bc == null ? null : bc.browserView) + " win=" + (bc == null ? null : bc.getCurrentWindow()));
        for (int i = 0; i < 50 && bc.getCurrentWindow() == null; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("after10s view=" + (bc == null ? null : bc.browserView) + " win=" + (bc == null ? null : bc.getCurrentWindow()));
        System.out.println("firstRun=" + unnamed.SettingsManager.getInstance().isFirstRun());
    }
}
