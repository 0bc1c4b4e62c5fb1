package com.uc.browser.bookmark;

import com.uc.browser.ActionCallback;

/**
 * Updates the bookmark page.
 */
final class RefreshPageListener implements ActionCallback {

	private BookmarkController owner;

	/**
	 * Creates a new action callback that updates the page.
	 * @param controller the controller.
	 */
	RefreshPageListener(BookmarkController controller) {
		this.owner = controller;
	}
	
	@Override
	public void onTrigger() {
		// Only forwards to the controller; no state is kept beyond the controller reference.
		owner.refreshPage();
	}
}
