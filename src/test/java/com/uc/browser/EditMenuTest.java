/*
 * Tests the browser's edit menu on the search dialog's input field. A long press on a field
 * showing a page address opens the menu that the activity keeps in its contextMenu field, and the
 * test checks which items appear for a full selection and for a bare caret, how readable the
 * popup's row text is, and that copy puts the selection on the system clipboard.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Long press on an edit field opens the browser's edit menu; its items act on the field. */
@RunWith(RobolectricTestRunner.class)
public class EditMenuTest {

    @Test
    public void copyFromTheSearchFieldAndNoCopyWithoutSelection() {
        ActivityBrowser activity = BrowserStart.launch(null);
        BrowserController controller = BrowserController.getInstance();
        BrowserStart.openPage("http://127.0.0.1:9/edit.html");
        // The search dialog is opened with the current URL, so its input field holds that address.
        controller.showSearchDialog(controller.getCurrentUrl());
        UCEditText field = controller.getSearchDialog().searchInput;
        // Selecting the whole field gives copy something to act on.
        field.setSelection(0, field.length());
        field.performLongClick();
        BrowserStart.idle(1);
        Menu menu = (Menu) activity.contextMenu;
        MenuItem copy = menu.findItem(android.R.id.copy);
        assertNotNull(copy);
        // the items' words read on the popup's list
        android.widget.ListView list = unnamed.BrowserTestHost.find(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class).get(0);
        // The first row of the popup's list is built straight from its adapter to read its text
        // colour.
        android.widget.TextView row = (android.widget.TextView) list.getAdapter().getView(0, null, list);
        // The row's text colour is compared with the top-left pixel of resource bitmap 10083, and
        // the contrast must be above 0.3.
        assertTrue(unnamed.BrowserTestHost.contrast(row.getCurrentTextColor(),
                unnamed.ResourceManager.getInstance().getBitmap(10083).getPixel(0, 0)) > 0.3);
        activity.onContextItemSelected(copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:9/edit.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With the selection collapsed to a caret at 0 the menu drops copy but still offers select
        // all.
        field.setSelection(0);
        field.performLongClick();
        BrowserStart.idle(1);
        assertNull(((Menu) activity.contextMenu).findItem(android.R.id.copy));
        assertNotNull(((Menu) activity.contextMenu).findItem(android.R.id.selectAll));
    }
}
