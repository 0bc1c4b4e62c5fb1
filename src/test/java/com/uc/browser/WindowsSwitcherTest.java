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
        controller.getToolBar().performItemClick(ViewMainBarMainPage.ITEM_WINDOWS);
        MultiWindowDialog dialog = controller.getWindowsDialog();
        assertTrue(dialog.isShowing());
        return dialog.contentView;
    }

    @Test
    public void newWindowSwitchAndClose() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        openSwitcher(controller).findViewById(com.uc.browser.tr.R.id.new_window_button).performClick();
        BrowserStart.idle(4);
        assertEquals(2, controller.getWindowCount());
        assertEquals(1, controller.getWindowList().getCurrentIndex());

        MultiWindowListLayout list = (MultiWindowListLayout) ((android.view.ViewGroup) openSwitcher(controller)
                .findViewById(com.uc.browser.tr.R.id.content)).getChildAt(0);
        list.listView.clickItem(0);
        BrowserStart.idle(4);
        assertEquals(0, controller.getWindowList().getCurrentIndex());
        list.listView.closeItem(1);
        BrowserStart.idle(4);
        assertEquals(1, controller.getWindowCount());
    }

    @Test
    public void tenWindowsOnlyGiveTheToast() {
        BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        for (int i = controller.getWindowCount(); i < 10; i++) {
            controller.newWindow(null, false);
        }
        unnamed.MessageSender.sendWithObject(unnamed.MessageCodes.OPEN_URL_IN_NEW_WINDOW, "http://127.0.0.1:9/x.html");
        BrowserStart.idle(2);
        assertEquals("Too many windows open", ShadowToast.getTextOfLatestToast());
        openSwitcher(controller).findViewById(com.uc.browser.tr.R.id.new_window_button).performClick();
        BrowserStart.idle(4);
        assertEquals(10, controller.getWindowCount());
        assertEquals(unnamed.ResourceManager.getInstance().getString(654), ShadowToast.getTextOfLatestToast());
    }
}
