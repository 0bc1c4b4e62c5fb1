/*
 * A single shared instance looks up the browser activity's default display through its window
 * manager on each call, without caching it.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * The screen the browser shows on.
 */
public final class DisplayState {
    public static final DisplayState instance = new DisplayState();

    public Display getDisplay() {
        Context context = com.uc.browser.ActivityBrowser.getInstance();
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
