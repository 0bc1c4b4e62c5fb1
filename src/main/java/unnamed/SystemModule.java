package unnamed;

import android.os.Message;
import android.webkit.WebView;

import com.uc.browser.BrowserController;
import com.uc.browser.WindowUCWeb;

/**
 * A page that opens a window of its own (window.open, target=_blank) gets a new browser window
 * whose page view takes the request; on destroy the settings are written out.
 */
public final class SystemModule extends BaseHandler {
    public SystemModule() {
        registerMessage(MessageCodes.CREATE_WINDOW);
        registerMessage(MessageCodes.ACTIVITY_DESTROYED);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.CREATE_WINDOW && message.obj instanceof Message) {
            Message resultMsg = (Message) message.obj;
            BrowserController controller = BrowserController.getInstance();
            WindowUCWeb window = controller != null ? controller.newWindow("about:blank", false) : null;
            if (window != null && window.getWebView() != null && resultMsg.obj instanceof WebView.WebViewTransport) {
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(window.getWebView());
                resultMsg.sendToTarget();
            }
        } else if (message.what == MessageCodes.ACTIVITY_DESTROYED) {
            SettingsManager.getInstance().save();
        }
    }
}
