package unnamed;

import android.os.Message;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;

/**
 * Applies changed settings to the running browser (PREFERENCE_CHANGED, UPDATE_SETTING, private
 * mode) and reloads the current page when the network comes back.
 */
public final class ServiceModule extends BaseHandler {
    private boolean wasConnected = true;

    public ServiceModule() {
        registerMessage(MessageCodes.PREFERENCE_CHANGED);
        registerMessage(MessageCodes.UPDATE_SETTING);
        registerMessage(MessageCodes.INCOGNITO_CHANGED);
        registerMessage(MessageCodes.NETWORK_CHANGED);
    }

    @Override
    public void handleMessage(Message message) {
        BrowserController controller = BrowserController.getInstance();
        int what = message.what;
        if (what == MessageCodes.PREFERENCE_CHANGED || what == MessageCodes.UPDATE_SETTING
                || what == MessageCodes.INCOGNITO_CHANGED) {
            if (ActivityBrowser.getInstance() != null) {
                ActivityBrowser.applyDisplaySettings(ActivityBrowser.getInstance());
            }
            if (controller != null) {
                controller.updateBars();
            }
        } else if (what == MessageCodes.NETWORK_CHANGED) {
            // The second notice (arg1 1, two seconds later) reloads a page that failed offline.
            boolean connected = NetworkChecks.isConnected();
            if (message.arg1 == 1 && connected && !this.wasConnected && controller != null) {
                controller.reload();
            }
            if (message.arg1 == 1) {
                this.wasConnected = connected;
            }
        }
    }
}
