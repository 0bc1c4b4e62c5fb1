/*
 * Takes three clear messages and runs each one through handleMessage, whether it arrives on the
 * handler or synchronously. The full-traces message clears the history and input addresses, saves
 * them, then does the work of the other two messages and finally removes the cookies.
 */
package unnamed;

import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;

import com.uc.browser.BrowserController;
import com.uc.browser.WindowUCWeb;

/**
 * Clears what the browser keeps of the user's browsing: the page cache, saved passwords and form
 * data, and all traces at once.
 */
public final class DataModule extends BaseHandler {
    public DataModule() {
        registerMessage(MessageCodes.CLEAR_TRACES);
        registerMessage(MessageCodes.CLEAR_CACHE);
        registerMessage(MessageCodes.CLEAR_PASSWORDS);
    }

    /**
     * Calls resumeCurrent on every window the controller holds; with no controller nothing
     * happens.
     */
    private static void clearCache() {
        BrowserController controller = BrowserController.getInstance();
        if (controller != null) {
            for (int i = 0; i < controller.getWindowCount(); i++) {
                WindowUCWeb window = controller.getWindow(i);
                if (window != null) {
                    window.resumeCurrent();
                }
            }
        }
    }

    private static void clearPasswords() {
        FormCache.getInstance().clearAll();
        // Uses the WebView database of the application context, clearing stored HTTP login pairs
        // and form entries.
        WebViewDatabase database = WebViewDatabase.getInstance(appContext);
        database.clearHttpAuthUsernamePassword();
        database.clearFormData();
    }

    /** The exit clears at once (MessageSender.sendSync), before the process ends. */
    @Override
    public Object handleMessageSync(Message message) {
        // Runs the same work on the caller's thread and has no result to return.
        handleMessage(message);
        return null;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.CLEAR_CACHE) {
            clearCache();
        } else if (message.what == MessageCodes.CLEAR_PASSWORDS) {
            clearPasswords();
        } else if (message.what == MessageCodes.CLEAR_TRACES) {
            UserHistory.getInstance().clearBrowsing();
            UserHistory.getInstance().clearInputUrls();
            // The history is saved here, so its clearing is stored before the other steps run.
            UserHistory.getInstance().save();
            clearCache();
            clearPasswords();
            // A null callback means no notice is given when the removal finishes.
            CookieManager.getInstance().removeAllCookies(null);
        }
    }
}
