package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** View tree helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Detaches view from its parent, if it has one. */
    public static void removeFromParent(View view) {
        ViewManager.removeFromParent(view);
    }
}
