package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BrowserTestHost.idle;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;

import com.uc.browser.BrowserController;
import com.uc.browser.UCEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClipboardControllerTest {
    private static String entry(int i) {
        return ((ClipTextItem) new ClipHistory().getEntries().get(i)).getText();
    }

    @Test
    public void copyKeepsHistoryAndPasteFallsBackToIt() {
        BrowserTestHost.launch();
        assertFalse(ClipboardController.saveAndCopy(""));
        assertTrue(ClipboardController.saveAndCopy("alpha"));
        assertTrue(ClipboardController.saveAndCopy("beta"));
        assertEquals("beta", ClipboardController.getClipboardText().toString());
        assertEquals("alpha", entry(1));
        ClipboardController.setClipboardText("");
        assertEquals("beta", ClipboardController.getClipboardText().toString());
        // the edit menu's paste (a long press on the address field) inserts that entry
        BrowserController.getInstance().showSearchDialog("");
        UCEditText field = BrowserTestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), UCEditText.class).get(0);
        field.performLongClick();
        idle(250);
        PopupMenuDialog menu = (PopupMenuDialog) ShadowDialog.getLatestDialog();
        for (int pos = 0; pos < menu.listView.getCount(); pos++) {
            if (((PopupMenu) menu.listView.getAdapter()).getItem(pos).getItemId() == android.R.id.paste) {
                menu.onItemClick(menu.listView, null, pos, android.R.id.paste);
            }
        }
        assertEquals("beta", field.getText().toString());
        // Entry 1 made current; only index 0 is written back to the system clipboard.
        MessageSender.sendWithArg(MessageCodes.CLIP_COPY, 1);
        idle(10);
        assertEquals("alpha", entry(0));
        MessageSender.sendWithArg(MessageCodes.CLIP_COPY, 0);
        idle(10);
        assertEquals("alpha", ClipboardController.getClipboardText().toString());
    }

    @Test
    public void historyPanelInsertsPickAndClears() {
        BrowserTestHost host = BrowserTestHost.launch();
        ClipboardController.saveAndCopy("alpha");
        ClipboardController.saveAndCopy("beta");
        UCEditText edit = new UCEditText(host.activity);
        // The edit-text popup's clipboard item sends EDIT_TEXT_MENU with the field.
        BrowserController.postMessageWithValue(MessageCodes.EDIT_TEXT_MENU, edit);
        idle(500);
        ClipboardDialog dialog = (ClipboardDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = BrowserTestHost.find(dialog.getWindow().getDecorView(), ListView.class).get(0);
        shadowOf(list).performItemClick(1);
        idle(1000);
        assertEquals("alpha", edit.getText().toString());
        assertFalse(dialog.isShowing());

        BrowserController.postMessageWithValue(MessageCodes.EDIT_TEXT_MENU, edit);
        idle(500);
        dialog = (ClipboardDialog) ShadowDialog.getLatestDialog();
        list = BrowserTestHost.find(dialog.getWindow().getDecorView(), ListView.class).get(0);
        Button clean = BrowserTestHost.find(dialog.getWindow().getDecorView(), Button.class).get(0);
        assertEquals(BrowserTestHost.s(63), clean.getText().toString());
        assertTrue(BrowserTestHost.contrast(ResourceManager.getColor(20), ResourceManager.getInstance().getBitmap(10321).getPixel(0, 0)) > 0.3);
        clean.performClick();
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(new ClipHistory().getEntries().isEmpty());
        assertEquals("", ClipboardController.getClipboardText() == null ? "" : ClipboardController.getClipboardText().toString());
        assertEquals(8, list.getVisibility());
        // A rotation hides the open panel.
        EventCenter.getInstance().post(EventCenter.buildEvent(EventCenter.ORIENTATION, Integer.valueOf(2)));
        idle(1000);
        assertFalse(dialog.isShowing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void panelOfABrowserStartedInLandscapeHasTheLandscapeHeight() {
        BrowserTestHost host = BrowserTestHost.launch();
        BrowserController.postMessageWithValue(MessageCodes.EDIT_TEXT_MENU, new UCEditText(host.activity));
        idle(500);
        ListView list = BrowserTestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(host.activity.getResources().getDimensionPixelSize(com.uc.browser.tr.R.dimen.clipboard_listeview_landspace_height),
                list.getLayoutParams().height);
    }
}
