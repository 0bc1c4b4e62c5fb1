package com.uc.userguide;

import android.os.Message;

import unnamed.BaseHandler;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.SettingsManager;

/**
 * First run: the start-up chain stops at SHOW_GUIDE. The run is marked as no longer the first and
 * the chain goes on as on any later start (main view, tool bar, home page, post-init).
 */
public final class UserGuideController extends BaseHandler {
    public UserGuideController() {
        registerMessage(MessageCodes.SHOW_GUIDE);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.SHOW_GUIDE) {
            SettingsManager.getInstance().setFirstRun(false);
            SettingsManager.getInstance().save();
            MessageSender.send(MessageCodes.SHOW_MAIN_VIEW);
            MessageSender.send(MessageCodes.RESTORE_TABS);
            MessageSender.send(MessageCodes.INIT_TOOLBAR);
            MessageSender.send(MessageCodes.INIT_HOMEPAGE);
            MessageSender.send(MessageCodes.INIT_ADDRESS_BAR);
            MessageSender.send(MessageCodes.POST_INIT);
        }
    }
}
