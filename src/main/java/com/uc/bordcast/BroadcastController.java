package com.uc.bordcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.platform.MediaEjectReceiver;

import unnamed.BaseHandler;
import unnamed.MessageCodes;
import unnamed.NetworkChecks;

/**
 * Listens to the system broadcasts the browser reacts to while it runs: connectivity changes reach
 * ActivityBrowser.onNetworkChanged, and storage mount/eject reload the storage list (through
 * BrowserController's storage listener). Registered when the activity is created, dropped when it
 * is destroyed.
 */
public final class BroadcastController extends BaseHandler {
    private BroadcastReceiver networkReceiver;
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
        if (this.networkReceiver == null) {
            this.networkReceiver = new NetworkReceiver();
            appContext.registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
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
        if (this.networkReceiver != null) {
            try {
                appContext.unregisterReceiver(this.networkReceiver);
            } catch (Exception e) {
            }
            this.networkReceiver = null;
        }
        BrowserController controller = BrowserController.getInstance();
        if (this.storageRegistered && controller != null) {
            MediaEjectReceiver.getInstance().removeListener(controller.getStorageListener());
            this.storageRegistered = false;
        }
    }

    /** Tells the activity whether a connection is up after each connectivity change. */
    static final class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityBrowser activity = ActivityBrowser.getInstance();
            if (activity != null) {
                activity.onNetworkChanged(NetworkChecks.isConnected());
            }
        }
    }
}
