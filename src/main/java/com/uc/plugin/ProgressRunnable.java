/*
 * Applies one progress value on the handler thread. A negative value, such as the -1
 * FlashPluginLoader sends on failure, shows the failed view. Otherwise the controller moves to the
 * downloading view if needed, posting a BACKGROUND event first, and the progress bar is updated
 * when present.
 */
package com.uc.plugin;

import android.widget.ProgressBar;

final class ProgressRunnable implements Runnable {
	private PluginController controller;
	int progress;

	ProgressRunnable(PluginController controller){
        this.controller = controller;	
	}

	
	@Override
	public final void run() {
		if(this.progress< 0) {
			this.controller.showDownloadFailed();
			return;
		}
		if(this.controller.state!= 1) {
			this.controller.postEvent("BACKGROUND", null);
			this.controller.showDownloading();
		}
		ProgressBar progressBar = (ProgressBar)this.controller.layout.findViewById(com.uc.browser.tr.R.id.plugin_progressbar);
		if(progressBar!= null) {
			progressBar.setProgress(this.progress);
			progressBar.postInvalidate();
		}
	}

}
