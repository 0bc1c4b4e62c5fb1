/*
 * Handles the negative button of the dialog from FlashPluginLoader.showUpdateDialog. It clears the
 * clicked view's click listener, dismisses the dialog, then cancels the loader's downloader and
 * drops it if one exists.
 */
package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

final class CancelDownloadListener implements android.content.DialogInterface.OnClickListener {
	private FlashPluginLoader loader;
	/**
	 * Must be set before the button is clicked, as showUpdateDialog does, or onClick dereferences
	 * null.
	 */
	View view;
	
	CancelDownloadListener(FlashPluginLoader loader){
		super();
		this.loader = loader;
	}

	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.view.setOnClickListener(null);
		dialog.dismiss();
		if(this.loader.downloader != null) {
			this.loader.downloader.cancel();
			this.loader.downloader = null;
		}
	}
}
