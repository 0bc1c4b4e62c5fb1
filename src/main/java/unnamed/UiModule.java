package unnamed;

import android.os.Message;

import com.uc.browser.BrowserController;

/**
 * Keeps the main view's bars in step with the current window: the load progress shown in the
 * title bar, the page title or name an engine page sets, and the tool bar after a full-screen or
 * display change.
 */
public final class UiModule extends BaseHandler {
    public UiModule() {
        registerMessage(MessageCodes.SHOW_PROGRESS_BAR);
        registerMessage(MessageCodes.HIDE_PROGRESS_BAR);
        registerMessage(MessageCodes.PROGRESS_STARTED);
        registerMessage(MessageCodes.PROGRESS_STOPPED);
        registerMessage(MessageCodes.URL_LOADING);
        registerMessage(MessageCodes.SET_TITLE);
        registerMessage(MessageCodes.SET_NAME);
        registerMessage(MessageCodes.FULL_SCREEN_CHANGED);
        registerMessage(MessageCodes.DISPLAY_MODE_CHANGED);
    }

    @Override
    public void handleMessage(Message message) {
        BrowserController controller = BrowserController.getInstance();
        if (controller == null) {
            return;
        }
        int what = message.what;
        if (what == MessageCodes.SHOW_PROGRESS_BAR || what == MessageCodes.PROGRESS_STARTED
                || what == MessageCodes.HIDE_PROGRESS_BAR || what == MessageCodes.PROGRESS_STOPPED) {
            // any window sends these: the bars show whether the current window loads
            controller.setLoading(controller.isCurrentLoading());
        } else if (what == MessageCodes.URL_LOADING) {
            controller.updateBars();
        } else if (what == MessageCodes.SET_TITLE || what == MessageCodes.SET_NAME) {
            if (message.obj instanceof String && controller.getTitleBar() != null) {
                controller.getTitleBar().setText((String) message.obj);
            }
        } else if (what == MessageCodes.FULL_SCREEN_CHANGED) {
            MessageSender.sendWithObject(MessageCodes.SET_FULLSCREEN,
                    Integer.valueOf(SettingsManager.getInstance().isFullScreenEnabled() ? 1 : 0));
        } else if (what == MessageCodes.DISPLAY_MODE_CHANGED) {
            // the display mode is the screen orientation chosen in settings
            com.uc.browser.ActivityBrowser.applyOrientation(com.uc.browser.ActivityBrowser.getInstance());
            controller.updateBars();
        }
    }
}
