// Stand-in for the in-app page engine's window handle (RequestHandle): the id of an engine window; form choices go to the view's selection listener, other actions are taken and dropped.
package unnamed;

import java.util.Vector;

public class RequestHandle {
    public final int id;
    /** Set by the view that owns the window: passes a form choice to the engine. */
    public SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelection(int selected, Vector options, boolean multiple);
    }

    public RequestHandle(int id) {
        this.id = id;
    }

    public void onDialogClosed() {
    }

    public void submitSelection(int selected, Vector options, boolean multiple) {
        if (selectionListener != null) {
            selectionListener.onSelection(selected, options, multiple);
        }
    }

    /** A single choice from the options the view shows (options null). */
    public void selectOption(int index) {
        if (selectionListener != null) {
            selectionListener.onSelection(index, null, false);
        }
    }

    public void handleAction(Object action) {
    }

    public void scrollBy(int dy) {
    }
}
