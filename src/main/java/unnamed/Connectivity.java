package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the window layer: busy while the device is connecting and not yet connected.
 */
public final class Connectivity {
    private static final Connectivity INSTANCE = new Connectivity();

    public static Connectivity getInstance() {
        return INSTANCE;
    }

    public boolean isBusy() {
        Context context = com.uc.browser.ActivityBrowser.getInstance();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting() && !info.isConnected();
    }
}
