/*
 * Runnable that makes the window's current view its only child, after first switching to the given
 * target if one differs. It then focuses the view and notifies the window's callback.
 */
package com.uc.browser;

import android.view.View;

final class AttachViewTask implements Runnable {

	private WindowUCWeb window;
	private WebViewController target;

	AttachViewTask(WindowUCWeb window) {
		this.window = window;
	}

	/**
	 * The given view becomes the window's current view before it is attached.
	 */
	AttachViewTask(WindowUCWeb window, WebViewController target) {
		this.window = window;
		this.target = target;
	}

	@Override
	public final void run() {
		// The title is refreshed only on a real switch; a null or already-current target keeps
		// both the view and the title.
		if (target != null && target != window.currentView) {
			window.currentView = target;
			window.updateTitle(window.getDisplayTitle());
		}
		window.removeAllViews();
		View view = (View) window.currentView;
		if (view != null) {
			// An Android view may have one parent only, so it is detached from any old parent
			// before addView.
			WindowUCWeb.removeFromParent(window.currentView);
			window.addView(view, WindowUCWeb.matchParentParams);
			try {
				view.requestFocus();
			} catch (Exception e) {}
			if (window.callBack != null) {
				window.callBack.onWindowChanged(window);
			}
		}
	}

}
