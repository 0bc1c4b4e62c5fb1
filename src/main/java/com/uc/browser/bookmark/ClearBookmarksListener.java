/*
 * Dialog button handler that clears browsing data in UserHistory and saves it. It then reloads the
 * history list in the owning page's tab container, logs stats event bh17, and dismisses the
 * dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

import unnamed.StatsLogger;
import unnamed.UserHistory;

/**
 * Clears the browsing history and reloads the history list.
 */
final class ClearBookmarksListener
	implements DialogInterface.OnClickListener {

	private BookmarkPageView page;

	ClearBookmarksListener(BookmarkPageView owner) {
		this.page = owner;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserHistory.getInstance().clearBrowsing();
		UserHistory.getInstance().save();
		page.tabContainer.loadHistory();
		StatsLogger.logEvent("bh17");
		dialog.dismiss();
	}
}
