/*
 * Background thread that PluginPackage.install starts when no loader exists yet. It validates the
 * package against its target, posts a success or failure string to BrowserController as a
 * PLUGIN_MESSAGE, dismisses the progress dialog and sets the orientation back to sensor. All three
 * fields must be set before start.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;

import com.uc.browser.BrowserController;

import unnamed.MessageCodes;
import unnamed.ResourceManager;

final class InstallThread extends Thread {
	PluginPackage pluginPackage = null;
	Dialog dialog = null;
	Activity activity = null;
	
	
	@Override
	public final void run() {
		boolean validForTarget = this.pluginPackage.isValidForTarget();
		if(validForTarget) {
			BrowserController.getInstance().postMessageWithValue(MessageCodes.PLUGIN_MESSAGE, (Object)ResourceManager.getInstance().getString(432));
		} else {
			BrowserController.getInstance().postMessageWithValue(MessageCodes.PLUGIN_MESSAGE, (Object)ResourceManager.getInstance().getString(428));
		}
		this.dialog.dismiss();
		if(this.activity != null) {
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

}
