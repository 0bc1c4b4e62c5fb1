/*
 * Dialog button handler that asks BrowserBridge to remove the visible bookmarks. It then reloads
 * the bookmark list in the owning page's tab container, logs stats event bh12, and dismisses the
 * dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

import unnamed.BrowserBridge;
import unnamed.StatsLogger;

/**
 * Runs the bookmark store action and reloads the bookmark list.
 */
final class ClearHistoryListener implements DialogInterface.OnClickListener {

	private BookmarkPageView page;

	ClearHistoryListener(BookmarkPageView owner) {
		this.page = owner;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookmarkUtils bookmarkstore = page.bookmarkStore;
		BrowserBridge.getInstance().removeVisibleBookmarks();
		// The reload follows the removal, so the rebuilt list no longer shows the removed entries.
		page.tabContainer.loadBookmarks();
		StatsLogger.logEvent("bh12");
		dialog.dismiss();
	}
}
