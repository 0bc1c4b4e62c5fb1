/*
 * Takes a snapshot of the open windows as WindowItem entries, plus the current index, when it is
 * constructed. After that only clear changes it, so it shows the windows as they were at that
 * moment.
 */
package unnamed;

import com.uc.browser.BrowserController;
import com.uc.browser.WindowItem;
import com.uc.browser.WindowState;
import com.uc.browser.WindowUCWeb;

import java.util.ArrayList;

/**
 * A copy of the open windows' titles and addresses taken when the windows switcher opens.
 */
public final class WindowModel {
    private final ArrayList<WindowItem> items = new ArrayList<WindowItem>();
    private int currentIndex = -1;

    public WindowModel() {
        BrowserController controller = BrowserController.getInstance();
        // With no controller or no window list, the model stays empty and the current index stays
        // -1.
        WindowState state = controller != null ? controller.getWindowList() : null;
        if (state != null) {
            for (int i = 0; i < state.getCount(); i++) {
                WindowUCWeb window = state.getWindow(i);
                this.items.add(new WindowItem(window.getDisplayTitle(), window.getCurrentUrl()));
            }
            this.currentIndex = state.getCurrentIndex();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int index) {
        // Indexes follow the window list's order at construction; an index outside 0..getCount()-1
        // throws from ArrayList.
        return this.items.get(index);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void clear() {
        this.items.clear();
        // Returns the model to the same state as one built with no window list.
        this.currentIndex = -1;
    }
}
