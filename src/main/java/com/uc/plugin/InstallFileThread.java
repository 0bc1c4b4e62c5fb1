package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;

import com.uc.browser.BrowserController;

import unnamed.MessageCodes;
import unnamed.ResourceManager;

/** Installs a .upp file into the plug-in folder and loads it, off the main thread, then reports the result. */
final class InstallFileThread extends Thread {
    String file = null;
    Dialog dialog = null;
    Activity activity = null;

    @Override
    public final void run() {
        boolean ok = PluginManager.getLoader().installAndLoad(this.file, false);
        BrowserController.getInstance().postMessageWithValue(MessageCodes.PLUGIN_MESSAGE,
                (Object) ResourceManager.getInstance().getString(ok ? 432 : 428));
        this.dialog.dismiss();
        if (this.activity != null) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
