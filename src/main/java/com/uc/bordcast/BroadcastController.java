package com.uc.bordcast;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.uc.browser.BrowserController;
import com.uc.platform.MediaEjectReceiver;

import unnamed.BaseHandler;
import unnamed.MessageCodes;

/**
 * Listens to the system broadcasts the browser reacts to while it runs: storage mount/eject reload
 * the storage list (through BrowserController's storage listener); connectivity changes reach
 * ActivityBrowser.onNetworkChanged through NetworkChecks alone. Registered when the activity is
 * created, dropped when it is destroyed.
 */
public final class BroadcastController extends BaseHandler {
    private boolean storageRegistered;

    public BroadcastController() {
        registerMessage(MessageCodes.ACTIVITY_CREATED);
        registerMessage(MessageCodes.ACTIVITY_DESTROYED);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.ACTIVITY_CREATED) {
            register();
        } else if (message.what == MessageCodes.ACTIVITY_DESTROYED) {
            unregister();
        }
    }

    private void register() {
        BrowserController controller = BrowserController.getInstance();
        if (!this.storageRegistered && controller != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addDataScheme("file");
            appContext.getApplicationContext().registerReceiver(MediaEjectReceiver.getInstance(), filter);
            MediaEjectReceiver.getInstance().addListener(controller.getStorageListener());
            this.storageRegistered = true;
        }
    }

    private void unregister() {
        BrowserController controller = BrowserController.getInstance();
        if (this.storageRegistered && controller != null) {
            MediaEjectReceiver.getInstance().removeListener(controller.getStorageListener());
            this.storageRegistered = false;
        }
    }
}
