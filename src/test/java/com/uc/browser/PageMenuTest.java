/*
 * Tests the page's context menu. The test sets the WebView's hit-test result to a link and later
 * to an image, then calls the activity's long-click handler. It reads the menu from the activity's
 * contextMenu field, picks items by id and checks the window count, the loaded URL and the
 * download dialog. Item 589836 is offered for a link but not for an image.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Long press on a page link or image opens the page menu; its items act on the pressed address. */
@RunWith(RobolectricTestRunner.class)
public class PageMenuTest {

    @Test
    public void linkMenuOpensTheLinkInANewWindowAndImageMenuHasNoLinkItems() {
        ActivityBrowser activity = BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        BrowserStart.openPage("http://127.0.0.1:9/links.html");
        WebViewZoom page = controller.getCurrentWindow().getWebView();
        // The hit-test result stands in for a long press on a link to next.html.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:9/next.html"));
        activity.onLongClick(page); // the long-click listener the window registered
        BrowserStart.idle(1);
        Menu menu = (Menu) activity.contextMenu;
        assertNotNull(menu.findItem(589836));
        int windows = controller.getWindowCount();
        // Item 589833 adds one window, which becomes current and loads the pressed link.
        activity.onContextItemSelected(menu.findItem(589833));
        BrowserStart.idle(1);
        assertEquals(windows + 1, controller.getWindowCount());
        assertEquals("http://127.0.0.1:9/next.html", shadowOf(controller.getCurrentWindow().getWebView()).getLastLoadedUrl());

        page = controller.getCurrentWindow().getWebView();
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 50); // the new window's page shows
        BrowserStart.idle(4);
        // The same page now reports an image under the press, so the menu is built again for that
        // address.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:9/a.png"));
        activity.onLongClick(page); // the long-click listener the window registered
        BrowserStart.idle(1);
        menu = (Menu) activity.contextMenu;
        assertNull(menu.findItem(589836));
        // Item 589829 loads the image address in the current page, not in a new window.
        activity.onContextItemSelected(menu.findItem(589829));
        BrowserStart.idle(1);
        assertEquals("http://127.0.0.1:9/a.png", shadowOf(page).getLastLoadedUrl());
        // saving the image: the download dialog does not know its size
        activity.onLongClick(page);
        BrowserStart.idle(1);
        // Item 589832 opens the download dialog, whose file-size field ends with resource string
        // 229.
        activity.onContextItemSelected(((Menu) activity.contextMenu).findItem(589832));
        BrowserStart.idle(1);
        TextView size = ShadowDialog.getLatestDialog().findViewById(com.uc.browser.tr.R.id.filesize);
        assertTrue(size.getText().toString().endsWith(unnamed.ResourceManager.getInstance().getString(229)));
    }
}
