package com.uc.browser;

import android.view.View;

final class AttachViewTask implements Runnable {

	private WindowUCWeb window;

	AttachViewTask(WindowUCWeb window) {
		this.window = window;
	}

	@Override
	public final void run() {
		window.removeAllViews();
		View view = (View) window.currentView;
		if (view != null) {
			WindowUCWeb.handleVideoView(window.currentView);
			window.addView(view, BrowserController.matchParentParams);
			try {
				view.requestFocus();
			} catch (Exception e) {}
			if (window.callBack != null) {
				window.callBack.onWindowClosed(window);
			}
		}
	}

}
