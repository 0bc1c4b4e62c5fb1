package unnamed;

import android.os.Message;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.browser.WindowUCWeb;

/**
 * Applies the settings to the running browser (at start and on PREFERENCE_CHANGED, UPDATE_SETTING,
 * private mode: display, status bar, keep screen on, and each page view's JavaScript, images, zoom
 * buttons, form and password saving, cookies) and reloads the current page when the network comes back.
 */
public final class ServiceModule extends BaseHandler {
    private boolean wasConnected = true;

    public ServiceModule() {
        registerMessage(MessageCodes.PREFERENCE_CHANGED);
        registerMessage(MessageCodes.UPDATE_SETTING);
        registerMessage(MessageCodes.INCOGNITO_CHANGED);
        registerMessage(MessageCodes.NETWORK_CHANGED);
        registerMessage(MessageCodes.ACTIVITY_CREATED);
    }

    /** A page view follows the page settings; cookie policy 0 accepts all, 1 the visited sites', 2 none. */
    public static void applyTo(WebView view) {
        SettingsManager settings = SettingsManager.getInstance();
        WebSettings web = view.getSettings();
        web.setJavaScriptEnabled(settings.isJavaScriptEnabled());
        web.setLoadsImagesAutomatically(settings.getImageMode() != 0);
        web.setDisplayZoomControls(settings.isZoomButtonsShown());
        web.setSaveFormData(settings.isSaveFormEnabled() && !settings.isPrivateMode());
        web.setSavePassword(settings.isSavePasswordEnabled() && !settings.isPrivateMode());
        CookieManager.getInstance().setAcceptCookie(settings.getCookiePolicy() != 2);
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, settings.getCookiePolicy() == 0);
    }

    /** Every open page view follows the settings. */
    private static void applyToWindows(BrowserController controller) {
        for (int i = 0; i < controller.getWindowCount(); i++) {
            WindowUCWeb window = controller.getWindow(i);
            if (window != null && window.getWebView() != null) {
                applyTo(window.getWebView());
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        BrowserController controller = BrowserController.getInstance();
        int what = message.what;
        if (what == MessageCodes.PREFERENCE_CHANGED || what == MessageCodes.UPDATE_SETTING
                || what == MessageCodes.INCOGNITO_CHANGED || what == MessageCodes.ACTIVITY_CREATED) {
            ActivityBrowser activity = ActivityBrowser.getInstance();
            if (activity != null) {
                ActivityBrowser.applyDisplaySettings(activity);
                if (!ActivityBrowser.fullscreen) {
                    DensityUtil.setStatusBarVisible(activity.getWindow(), SettingsManager.getInstance().isStatusBarShown());
                }
                if (SettingsManager.getInstance().isKeepScreenOn()) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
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
