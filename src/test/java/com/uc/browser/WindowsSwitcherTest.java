/*
 * Drives the windows switcher opened from the tool bar's windows item: creating, switching to and
 * closing windows, and the limit of ten. Each step clicks the dialog's views, then idles so the
 * controller's work runs before its window count, current index or visible bars are read.
 * Night-theme cases restore the day theme at the end, because ResourceManager is shared.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uc.browser.homepage.ViewMainBarMainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The windows switcher from the tool bar: new window, switch, close, and the ten-window limit. */
@RunWith(RobolectricTestRunner.class)
public class WindowsSwitcherTest {

    private static MultiWindowViewEx openSwitcher(BrowserController controller) {
        // Clicking the windows item opens the dialog; its content view is what the cases search
        // for buttons and the list.
        controller.getToolBar().performItemClick(ViewMainBarMainPage.ITEM_WINDOWS);
        MultiWindowDialog dialog = controller.getWindowsDialog();
        assertTrue(dialog.isShowing());
        return dialog.contentView;
    }

    @Test
    public void newWindowSwitchAndClose() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        // The new-window button adds a window and makes it current, so the index is 1.
        openSwitcher(controller).findViewById(com.uc.browser.tr.R.id.new_window_button).performClick();
        BrowserStart.idle(4);
        assertEquals(2, controller.getWindowCount());
        assertEquals(1, controller.getWindowList().getCurrentIndex());

        // The window list layout is the first child of the content view.
        MultiWindowListLayout list = (MultiWindowListLayout) ((android.view.ViewGroup) openSwitcher(controller)
                .findViewById(com.uc.browser.tr.R.id.content)).getChildAt(0);
        // Clicking row 0 switches back to the first window; closing row 1 then leaves a single
        // window.
        list.listView.clickItem(0);
        BrowserStart.idle(4);
        assertEquals(0, controller.getWindowList().getCurrentIndex());
        list.listView.closeItem(1);
        BrowserStart.idle(4);
        assertEquals(1, controller.getWindowCount());

        // Night: the other window's row and the New-window button keep readable words.
        controller.newWindow(null, false);
        unnamed.ResourceManager.getInstance().switchTheme(unnamed.ResourceManager.THEME_NIGHT);
        MultiWindowViewEx night = openSwitcher(controller);
        android.view.ViewGroup rows = ((MultiWindowListLayout) ((android.view.ViewGroup) night
                .findViewById(com.uc.browser.tr.R.id.content)).getChildAt(0)).listView;
        android.widget.TextView other = (android.widget.TextView) ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(0);
        android.widget.Button button = night.findViewById(com.uc.browser.tr.R.id.new_window_button);
        unnamed.ResourceManager rm = unnamed.ResourceManager.getInstance();
        // Each text color must contrast by more than 0.3 with the first pixel of the
        // ResourceManager bitmap the test compares it against.
        assertTrue(unnamed.BrowserTestHost.contrast(other.getCurrentTextColor(), rm.getBitmap(10267).getPixel(0, 0)) > 0.3
                && unnamed.BrowserTestHost.contrast(button.getCurrentTextColor(), rm.getBitmap(10282).getPixel(0, 0)) > 0.3);
        // Restores the day theme for later cases.
        rm.switchTheme(unnamed.ResourceManager.THEME_DAY);
    }

    @Test
    public void closingTheCurrentLastWindowMarksTheOneNowCurrent() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        // Two windows now; closing row 1 removes the current one.
        controller.newWindow(null, false);
        MultiWindowListLayout list = (MultiWindowListLayout) ((android.view.ViewGroup) openSwitcher(controller)
                .findViewById(com.uc.browser.tr.R.id.content)).getChildAt(0);
        list.listView.closeItem(1);
        BrowserStart.idle(4);
        // Index 0 becomes current and its row's background is the color drawable 0xFFD0E4F8.
        assertEquals(0, controller.getWindowList().getCurrentIndex());
        assertEquals(0xFFD0E4F8, ((android.graphics.drawable.ColorDrawable) list.listView.getChildAt(0).getBackground()).getColor());
        // closing the only row: a fresh window takes its place and shows, no empty list stays up
        list.listView.closeItem(0);
        BrowserStart.idle(4);
        assertEquals(1, controller.getWindowCount());
        assertTrue(!controller.getWindowsDialog().isShowing());
    }

    @Test
    public void theBarsShowTheLoadOfTheCurrentWindowOnly() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        android.view.View progress = ((android.view.ViewGroup) controller.getMainView()).getChildAt(1);
        // A window opened in the background loads there, so the main bar stays GONE while window 0
        // is current.
        controller.newWindow("http://127.0.0.1:9/bg.html", true);
        BrowserStart.idle(2);
        assertEquals(android.view.View.GONE, progress.getVisibility());
        MultiWindowListLayout list = (MultiWindowListLayout) ((android.view.ViewGroup) openSwitcher(controller)
                .findViewById(com.uc.browser.tr.R.id.content)).getChildAt(0);
        // Switching to the loading window shows the bar; switching back hides it again.
        list.listView.clickItem(1);
        BrowserStart.idle(2);
        assertEquals(android.view.View.VISIBLE, progress.getVisibility());
        list = (MultiWindowListLayout) ((android.view.ViewGroup) openSwitcher(controller)
                .findViewById(com.uc.browser.tr.R.id.content)).getChildAt(0);
        list.listView.clickItem(0);
        BrowserStart.idle(2);
        assertEquals(android.view.View.GONE, progress.getVisibility());
        // The title bar text must not begin with U+231B once the current window is not loading.
        assertTrue(!controller.getTitleBar().getText().toString().startsWith("\u231B"));
    }

    @Test
    public void tenWindowsOnlyGiveTheToast() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        // Fills up to ten windows, counting from however many the launch created.
        for (int i = controller.getWindowCount(); i < 10; i++) {
            controller.newWindow(null, false);
        }
        // One more through the message gives the toast and adds nothing.
        unnamed.MessageSender.sendWithObject(unnamed.MessageCodes.OPEN_URL_IN_NEW_WINDOW, "http://127.0.0.1:9/x.html");
        BrowserStart.idle(2);
        assertEquals("Too many windows open", ShadowToast.getTextOfLatestToast());
        android.view.View button = openSwitcher(controller).findViewById(com.uc.browser.tr.R.id.new_window_button);
        BrowserStart.idle(4);
        // ten rows scroll: the button stays whole on the screen
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // With ten rows the list scrolls, so the button's bottom must lie within the dialog's
        // decor view.
        assertTrue(at[1] + button.getHeight() <= controller.getWindowsDialog().getWindow().getDecorView().getHeight());
        button.performClick();
        BrowserStart.idle(4);
        assertEquals(10, controller.getWindowCount());
        // At ten windows the button shows the ResourceManager string 654 as a toast, and the count
        // stays at ten.
        assertEquals(unnamed.ResourceManager.getInstance().getString(654), ShadowToast.getTextOfLatestToast());
    }
}
