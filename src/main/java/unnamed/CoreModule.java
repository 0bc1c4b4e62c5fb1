package unnamed;

import android.os.Message;

import com.uc.browser.BrowserController;

/**
 * Once the start-up chain has run, the default-browser prompt gets its chance; the page engine's
 * host callbacks redraw the current window.
 */
public final class CoreModule extends BaseHandler {
    public CoreModule() {
        registerMessage(MessageCodes.STARTUP_COMPLETE);
        registerMessage(MessageCodes.HOST_CALLBACK);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.STARTUP_COMPLETE) {
            MessageSender.send(MessageCodes.DEFAULT_BROWSER_DIALOG);
        } else if (message.what == MessageCodes.HOST_CALLBACK) {
            BrowserController controller = BrowserController.getInstance();
            if (controller != null && controller.getCurrentWindow() != null) {
                controller.getCurrentWindow().invalidateCurrent();
            }
        }
    }
}
