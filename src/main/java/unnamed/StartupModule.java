package unnamed;

import android.app.Activity;
import android.os.Message;

import com.uc.browser.ActivityBrowser;
import com.uc.plugin.PluginManager;

/**
 * The late steps of start-up: reopening the remembered page, the bookmark defaults and the
 * plug-in manager.
 */
public final class StartupModule extends BaseHandler {
    public StartupModule() {
        registerMessage(MessageCodes.RESTORE_TABS);
        registerMessage(MessageCodes.START_SYNC);
        registerMessage(MessageCodes.CHECK_PLUGINS);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.RESTORE_TABS) {
            // With "remember tabs" on, the last page of a cleanly ended run reopens in the first
            // window (after a crash OPEN_PENDING_URL does it instead).
            SettingsManager settings = SettingsManager.getInstance();
            String last = settings.getLastUrl();
            if (settings.isRememberTabs() && StringUtils.isNotEmpty(last) && !ActivityBrowser.needsRecovery) {
                MessageSender.sendWithObject(MessageCodes.OPEN_URL, last);
            }
        } else if (message.what == MessageCodes.START_SYNC) {
            MessageSender.send(MessageCodes.INIT_BOOKMARKS);
        } else if (message.what == MessageCodes.CHECK_PLUGINS) {
            PluginManager.setActivity((Activity) context);
            PluginManager.setContext(appContext);
            PluginManager.initHandler();
        }
    }
}
