/*
 * WebView picture listener that requests a counted invalidation of the window's zoom view for each
 * new picture.
 */
package com.uc.browser;

import android.graphics.Picture;
import android.webkit.WebView;

final class PictureRefreshListener implements WebView.PictureListener {

	private WindowUCWeb window;

	PictureRefreshListener(WindowUCWeb window) {
		this.window = window;
	}

	@Override
	public final void onNewPicture(WebView view, Picture picture) {
		window.invalidateCounted(window.zoomView);
	}

}
