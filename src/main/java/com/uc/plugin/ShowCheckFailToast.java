/*
 * Runnable that FlashPluginLoader.onDownloadFailed posts to show a long toast over
 * PluginManager.activity.
 */
package com.uc.plugin;

import android.widget.Toast;

import unnamed.ResourceManager;

final class ShowCheckFailToast implements Runnable {
	@Override
	public final void run() {
		Toast.makeText(PluginManager.activity, ResourceManager.getInstance().getString(591), Toast.LENGTH_LONG).show();
	}

}
