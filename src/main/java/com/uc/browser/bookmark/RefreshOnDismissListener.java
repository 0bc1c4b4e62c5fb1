/*
 * Dismiss handler that reloads the history list in the owning page's tab container each time the
 * dialog is dismissed, whatever closed it.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

/**
 * Refreshes the whole (history) page.
 */
final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {

	private BookmarkPageView page;

	RefreshOnDismissListener(BookmarkPageView owner) {
		page = owner;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		page.tabContainer.loadHistory();
	}
}
