package unnamed;

import android.os.Message;
import android.webkit.WebSettings;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.browser.WindowUCWeb;

/**
 * Applies changed settings to the running browser (PREFERENCE_CHANGED, UPDATE_SETTING, private
 * mode: display, JavaScript, images) and reloads the current page when the network comes back.
 */
public final class ServiceModule extends BaseHandler {
    private boolean wasConnected = true;

    public ServiceModule() {
        registerMessage(MessageCodes.PREFERENCE_CHANGED);
        registerMessage(MessageCodes.UPDATE_SETTING);
        registerMessage(MessageCodes.INCOGNITO_CHANGED);
        registerMessage(MessageCodes.NETWORK_CHANGED);
    }

    /** JavaScript and image loading of every open page view follow the settings. */
    private static void applyToWindows(BrowserController controller) {
        SettingsManager settings = SettingsManager.getInstance();
        for (int i = 0; i < controller.getWindowCount(); i++) {
            WindowUCWeb window = controller.getWindow(i);
            if (window != null && window.getWebView() != null) {
                WebSettings web = window.getWebView().getSettings();
                web.setJavaScriptEnabled(settings.isJavaScriptEnabled());
                web.setLoadsImagesAutomatically(settings.getImageMode() != 0);
            }
        }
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
                applyToWindows(controller);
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
