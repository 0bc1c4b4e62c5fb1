/*
 * Runnable that passes a URL to the window callback's onWindowTitle, or does nothing when no
 * callback is set.
 */
package com.uc.browser;

final class UrlNotifyTask implements Runnable {

	private WindowUCWeb window;
	private String url;

	UrlNotifyTask(WindowUCWeb window, String url) {
		this.url = url;
		this.window = window;
	}

	@Override
	public final void run() {
		if (window.callBack != null) {
			window.callBack.onWindowTitle(window, url);
		}
	}

}
