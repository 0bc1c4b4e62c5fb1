/*
 * Runnable that FlashPluginLoader.installPackage posts to show a long toast once a package is
 * parked.
 */
package com.uc.plugin;

import android.widget.Toast;

import unnamed.ResourceManager;

final class ShowInstalledToast implements Runnable {
	@Override
	public final void run() {
		Toast.makeText(PluginManager.activity, ResourceManager.getInstance().getString(611), Toast.LENGTH_LONG).show();
	}

}
