package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/** Window set-up shared by the browser's activities, done in onCreate before any content. */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** The soft keyboard starts hidden and resizes the window instead of covering the input fields. */
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
