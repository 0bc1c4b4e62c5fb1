package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts another app's activity for a result (code 1, the file upload); a missing handler is ignored.
 */
public final class IntentHelper {
    public static final int REQUEST_FILE = 1;

    public static void launch(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, REQUEST_FILE);
        } catch (Exception ignored) {
        }
    }
}
