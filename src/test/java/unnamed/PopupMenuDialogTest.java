/*
 * Drives a popup menu dialog inside a Robolectric activity. The dialog is wired to a fixed anchor
 * point, to the menu as its adapter, and to an item listener. The test then checks where the
 * dialog window sits relative to the anchor, and that picking a visible row reports the right item
 * and closes the dialog. It also checks that a search key press or a touch closes it. Finally, a
 * reshow after a switch to the night theme must carry the night background on its list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuDialogTest {
    /**
     * Set by the item listener so the test can see which MenuItem a row click reported.
     */
    private MenuItem picked;

    @Test
    public void menuShowsAtAnchorAndPickOrSearchKeyDismisses() {
        BrowserTestHost host = BrowserTestHost.launch();
        PopupMenu menu = new PopupMenu(host.activity);
        PopupMenuDialog dialog = new PopupMenuDialog(host.activity);
        dialog.setAnchorProvider(new AnchorProvider() {
            @Override
            public Point getAnchorPoint() {
                return new Point(100, 200);
            }
        });
        dialog.setAdapter(menu);
        dialog.setItemListener(new ItemClickHandler() {
            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                picked = item;
                return true;
            }
        });
        menu.setDialog(dialog);
        menu.add(0, 1, 0, "one");
        menu.add(0, 2, 0, "two");
        menu.add(0, 3, 0, "three");
        menu.findItem(2).setVisible(false);
        // No show() is called before this check, so the dialog has to come up through the
        // setDialog and add calls above.
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        float density = host.activity.getResources().getDisplayMetrics().density;
        // The window is offset up and left from the anchor by 6 and 13 dp, each rounded to the
        // nearest pixel: at density 1.0, x = 100 - (int) 6.5 = 94 and y = 200 - (int) 13.5 = 187.
        assertEquals(100 - (int) (6 * density + 0.5F), p.x);
        assertEquals(200 - (int) (13 * density + 0.5F), p.y);
        // Positions are of the visible rows: 1 is "three", the hidden "two" skipped.
        assertEquals(3L, menu.getItemId(1));
        // Clicks list position 1, which is "three" because the hidden "two" takes no row; the
        // listener must get item id 3, and the pick closes the dialog.
        shadowOf(dialog.listView).performItemClick(1);
        assertEquals(3, picked.getItemId());
        assertFalse(dialog.isShowing());

        // The dialog is reshown before each further way of closing it, so every assertFalse tests
        // one input alone.
        dialog.show();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertFalse(dialog.isShowing());
        dialog.show();
        // A touch-down at (5, 5) goes straight to the dialog's onTouchEvent, and the test expects
        // it to dismiss the dialog.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(dialog.isShowing());
        // Shown again after a switch to the night theme, the list has the night background.
        ResourceManager.getInstance().switchTheme(1);
        // Samples pixel (0, 0) of bitmap 10083 while night is active, as the value the list
        // background must match.
        int night = ResourceManager.getInstance().getBitmap(10083).getPixel(0, 0);
        dialog.show();
        // Switching back to day before the assertion shows that the background was taken when the
        // dialog was shown, not looked up again afterwards.
        ResourceManager.getInstance().switchTheme(0);
        assertEquals(night, ((android.graphics.drawable.BitmapDrawable) dialog.listView.getBackground()).getBitmap().getPixel(0, 0));
    }
}
