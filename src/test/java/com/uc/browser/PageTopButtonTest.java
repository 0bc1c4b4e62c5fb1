/*
 * Launches the browser on a long page, scrolls it and checks that the floating page-top button
 * appears and then hides again after idling with no further input. It also checks, through
 * BrowserTestHost.hasWord, that the button's background carries its word in both the day and the
 * night theme. The shared ResourceManager is put back into the day theme at the end, so later code
 * that reads it starts from day.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The floating page-top button comes up while a page is scrolled and goes away by itself. */
@RunWith(RobolectricTestRunner.class)
public class PageTopButtonTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scrollingShowsTheButtonForThreeSeconds() {
        BrowserStart.launch(null);
        BrowserStart.openPage("http://127.0.0.1:9/long.html");
        BrowserController controller = BrowserController.getInstance();
        // Reporting a vertical move from 0 to 400 is what brings the button up; one idle step
        // later it must be VISIBLE.
        controller.getCurrentWindow().onWebScrollChanged(0, 400, 0, 0);
        BrowserStart.idle(1);
        assertEquals(View.VISIBLE, controller.getPageTopButton().getVisibility());
        // The longer idle lets the button's own timeout run out, so it ends GONE without any other
        // call.
        BrowserStart.idle(14);
        assertEquals(View.GONE, controller.getPageTopButton().getVisibility());
        // it says what it does, by day and by night
        View top = controller.getPageTopButton().findViewById(com.uc.browser.tr.R.id.page_top);
        assertTrue(unnamed.BrowserTestHost.hasWord(top.getBackground()));
        unnamed.ResourceManager.getInstance().switchTheme(unnamed.ResourceManager.THEME_NIGHT);
        // A second scroll, from 400 to 500, brings the hidden button back, so the night background
        // is checked on a visible view; top is the same child view looked up before the switch.
        controller.getCurrentWindow().onWebScrollChanged(0, 500, 0, 400);
        BrowserStart.idle(1);
        assertTrue(unnamed.BrowserTestHost.hasWord(top.getBackground()));
        // Restores the day theme so the singleton is not left in night mode.
        unnamed.ResourceManager.getInstance().switchTheme(unnamed.ResourceManager.THEME_DAY);
    }
}
